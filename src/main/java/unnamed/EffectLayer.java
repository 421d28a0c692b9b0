/*
 * Keeps floating text labels. Each rises one pixel per update and is dropped after 20 updates.
 * Paint draws each label centred on its position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class EffectLayer {

    /**
     * Parallel to places: entry i of each list belongs to the same label, so adds and removals
     * must always touch both lists.
     */
    private Vector texts = new Vector();
    // Each entry is {x, y, age}.
    private Vector places = new Vector();

    void add(int x, int y, String text) {
        texts.addElement(text);
        places.addElement(new int[] { x, y, 0 });
    }

    void update() {
        // Backwards, so a removal does not shift the entries still to be visited.
        for (int idx = places.size() - 1; idx >= 0; idx--) {
            int[] p = (int[]) places.elementAt(idx);
            p[1]--;
            if (++p[2] >= 20) {
                places.removeElementAt(idx);
                texts.removeElementAt(idx);
            }
        }
    }

    void paint(Graphics g) {
        for (int idx = 0; idx < places.size(); idx++) {
            int[] p = (int[]) places.elementAt(idx);
            Fonts.normal.drawString(g, (String) texts.elementAt(idx), p[0], p[1], 3);
        }
    }
}
