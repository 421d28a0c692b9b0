/*
 * Loads images by name from one resource folder. A failed load prints the error and returns null,
 * so callers must allow for a null image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImagePack {

    private final String folder;

    ImagePack(String folder) {
        this.folder = folder;
    }

    Image load(String name) {
        try {
            return Image.createImage(folder + "/" + name);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
