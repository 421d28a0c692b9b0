package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteSheet {

    private final Image image;
    private final int w;
    private final int h;

    SpriteSheet(Image img, int w, int h) {
        image = img;
        this.w = w;
        this.h = h;
    }

    /** Frames are stacked top to bottom: frame i is the w by h region at (0, i * h). */
    void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        g.drawRegion(image, 0, frame * h, w, h, transform, x, y, anchor);
    }
}
