/*
 * A centred pop-up list of labelled actions. show() sizes it to the widest label plus 30 px, gives
 * each row one font line plus 8 px, and marks it as showing. updateInput moves the selection with
 * slots 2 and 8 and closes with slot 13. Slot 5, slot 12 or a tap on a row picks an entry; the
 * menu then hides and runs that entry's action.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu {

    public boolean showing;
    private Vector items;
    private int selected;
    private int x;
    private int y;
    private int w;
    private int rowHeight;

    /**
     * The items must not be empty, because updateInput uses their count as a modulus.
     */
    public void show(Vector items) {
        this.items = items;
        selected = 0;
        rowHeight = Fonts.base.getHeight() + 8;
        w = 0;
        for (int idx = 0; idx < items.size(); idx++) {
            w = Math.max(w, Fonts.base.stringWidth(((MenuItem) items.elementAt(idx)).text));
        }
        w += 30;
        x = (BaseScreen.screenWidth - w) / 2;
        y = (BaseScreen.screenHeight - rowHeight * items.size()) / 2;
        showing = true;
    }

    public void updateInput() {
        int n = items.size();
        if (MainCanvas.keyPress[2]) {
            // Wraps around: with 3 items, up from row 0 goes to row 2.
            selected = (selected + n - 1) % n;
            BaseScreen.clearKeys();
        }
        if (MainCanvas.keyPress[8]) {
            selected = (selected + 1) % n;
            BaseScreen.clearKeys();
        }
        if (MainCanvas.keyPress[13]) {
            showing = false;
            BaseScreen.clearKeys();
            return;
        }
        int pick = -1;
        if (MainCanvas.keyPress[5] || MainCanvas.keyPress[12]) {
            pick = selected;
        }
        if (MainCanvas.pointerPressed && MainCanvas.isPointerIn(x, y, w, rowHeight * n)) {
            // The row comes from the tap's height: with rowHeight 20 and the menu at y = 100, a
            // tap at y = 145 picks row 2. A tap overrides a key pick made in the same pass.
            pick = (MainCanvas.pointerY - y) / rowHeight;
        }
        if (pick >= 0) {
            selected = pick;
            // The menu is hidden before the action runs, so an action that shows a menu again
            // keeps it open.
            showing = false;
            BaseScreen.clearKeys();
            ((MenuItem) items.elementAt(pick)).action.perform();
        }
    }

    public void paint(Graphics g) {
        int n = items.size();
        g.setColor(0x1B3A57);
        // The frame extends 4 px past the row area on every side.
        g.fillRoundRect(x - 4, y - 4, w + 8, rowHeight * n + 8, 8, 8);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x - 4, y - 4, w + 8, rowHeight * n + 8, 8, 8);
        for (int idx = 0; idx < n; idx++) {
            int ry = y + idx * rowHeight;
            if (idx == selected) {
                g.setColor(0xE07B00);
                g.fillRoundRect(x, ry + 1, w, rowHeight - 2, 6, 6);
                g.setColor(0xFFFFFF);
                g.fillTriangle(x + 4, ry + rowHeight / 2 - 4, x + 4, ry + rowHeight / 2 + 4, x + 9,
                        ry + rowHeight / 2);
            }
            Fonts.normal.drawString(g, ((MenuItem) items.elementAt(idx)).text, x + w / 2,
                    ry + rowHeight / 2, 3);
        }
    }
}
