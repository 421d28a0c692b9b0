/*
 * Draws an item grid four cells wide: 40 px cells for touch, 18 px otherwise. Each icon is centred
 * in its cell, and the selected cell gets a double frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemPanel {

    static void paint(Graphics g, int[] items, int selected, int x, int y, boolean touch) {
        int cell = touch ? 40 : 18;
        for (int idx = 0; idx < items.length; idx++) {
            // Index 5 lands in column 1, row 1, so it sits one cell right and one cell down from
            // the origin.
            int cx = x + (idx % 4) * cell;
            int cy = y + (idx / 4) * cell;
            g.setColor(0x7A5230);
            g.drawRect(cx, cy, cell - 1, cell - 1);
            new ItemIcon(items[idx]).paint(g, cx + (cell - 16) / 2, cy + (cell - 16) / 2);
            if (idx == selected) {
                g.setColor(0xFF0000);
                g.drawRect(cx, cy, cell - 1, cell - 1);
                g.drawRect(cx + 1, cy + 1, cell - 3, cell - 3);
            }
        }
    }
}
