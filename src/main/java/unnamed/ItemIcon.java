/*
 * Draws one 16x16 cell from a horizontal strip image: id 3 reads from x = 48. A negative id means
 * an empty slot and draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIcon {

    private int id;

    ItemIcon(int id) {
        this.id = id;
    }

    void paint(Graphics g, int x, int y) {
        if (id < 0) {
            return;
        }
        g.drawRegion(BattleScene.itemImage, id * 16, 0, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
