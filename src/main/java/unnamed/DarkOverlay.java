/*
 * Dims a rectangle by drawing a black image at half alpha (0x80 in ARGB). The image is cached and
 * rebuilt only when the requested size changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DarkOverlay {

    private static Image image;

    static void paint(Graphics g, int x, int y, int w, int h) {
        // Repeated calls with the same size reuse one image and allocate no new pixel array.
        if (image == null || image.getWidth() != w || image.getHeight() != h) {
            int[] argb = new int[w * h];
            for (int idx = 0; idx < argb.length; idx++) {
                argb[idx] = 0x80000000;
            }
            image = Image.createRGBImage(argb, w, h, true);
        }
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
