/*
 * Scrolls the battle view. Mode 0 applies manual scroll deltas once each, mode 1 follows a player
 * by index and mode 2 follows a single target. The offset is always clamped to the terrain so the
 * view never shows past its edges. apply() then shifts a Graphics so that world coordinates draw
 * at the right place.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

final class Camera {

    static int mode;
    static int scrollX;
    static int scrollY;
    static int offsetX;
    static int offsetY;
    static int alertLevel;
    private static int player;
    private static Target target;

    void focusOnPlayer(int i) {
        mode = 1;
        player = i;
    }

    void focusOnTarget(Target t) {
        mode = 2;
        target = t;
    }

    void update() {
        if (mode == 0) {
            offsetX += scrollX;
            offsetY += scrollY;
            // The deltas are consumed, so each scroll request moves the view only once.
            scrollX = 0;
            scrollY = 0;
        } else {
            Target t = mode == 1 ? PlayerManager.players[player] : target;
            if (t != null) {
                // Eases a quarter of the remaining gap per update: a gap of 100 px closes by 25,
                // then by 18, and so on. Integer division stops it up to 3 px short.
                offsetX += (t.x - MainCanvas.width / 2 - offsetX) / 4;
                offsetY += (t.y - MainCanvas.height / 2 - offsetY) / 4;
            }
        }
        // If the terrain is narrower than the screen, the upper bound turns negative and max pins
        // the offset at 0.
        offsetX = Math.max(0, Math.min(offsetX, Terrain.width - MainCanvas.width));
        offsetY = Math.max(0, Math.min(offsetY, Terrain.height - MainCanvas.height));
    }

    static void apply(Graphics g) {
        // Subtracting the current translation first makes the final translation exactly -offset,
        // whatever was applied before.
        g.translate(-offsetX - g.getTranslateX(), -offsetY - g.getTranslateY());
    }
}
