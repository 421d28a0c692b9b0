/*
 * Loads a map image into an ARGB pixel array that collision checks read, carves round holes into
 * it, and rebuilds the drawable image in update only after a change. Several holes carved in one
 * frame cost a single rebuild. The size, pixels and cache are static, so one map is active at a
 * time.
 */
package unnamed;

import coreLG.MainCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Terrain {

    static Image cache;
    static int width;
    static int height;
    static int bottomY;
    static boolean overlayVisible;
    int mapId;
    /**
     * Row-major pixels, indexed as y * width + x. An alpha of 0 means empty.
     */
    private static int[] data;
    private static boolean stale;

    void load(byte id) {
        mapId = id;
        try {
            Image img = Image.createImage("/map/" + id + ".png");
            width = img.getWidth();
            height = img.getHeight();
            data = new int[width * height];
            img.getRGB(data, 0, width, 0, 0, width, height);
            cache = img;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The overlay band drawn by paintOverlay starts 40 px above the map bottom.
        bottomY = height - 40;
        overlayVisible = true;
    }

    static boolean isSolid(int x, int y) {
        // Points outside the map are never solid.
        return x >= 0 && y >= 0 && x < width && y < height && (data[y * width + x] >>> 24) != 0;
    }

    void addHole(int x, int y, byte size) {
        // Clears a disc of radius size / 2. A size of 9 gives r = 4, so only pixels with dx² + dy²
        // ≤ 16 are cleared. isSolid's bounds check keeps every index inside the array, and a
        // negative size leaves the loops empty.
        int r = size / 2;
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                if (dx * dx + dy * dy <= r * r && isSolid(x + dx, y + dy)) {
                    data[(y + dy) * width + x + dx] = 0;
                }
            }
        }
        stale = true;
    }

    static void update() {
        if (stale) {
            // Rebuilt with alpha so that carved pixels show the background.
            cache = Image.createRGBImage(data, width, height, true);
            stale = false;
        }
    }

    static void paintAll(Graphics g) {
        if (cache != null) {
            g.drawImage(cache, 0, 0, 0);
        }
    }

    static void paintOverlay(Graphics g) {
        g.setColor(0x2050C0);
        // Covers the full view width from bottomY down to the bottom of the view.
        g.fillRect(Camera.offsetX, bottomY, MainCanvas.width, Camera.offsetY + MainCanvas.height - bottomY);
    }
}
