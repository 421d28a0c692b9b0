/*
 * Base for every screen, with static helpers the screens share. keyIndex maps platform key codes
 * onto the 14 slots of MainCanvas's key arrays, and keyPressed and clearKeys set and reset those
 * slots. Subclasses supply update, updateInput and paint, which the canvas loop calls in that
 * order each pass.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {

    public static int screenWidth;
    public static int screenHeight;
    public static int bottomBarHeight = 20;
    /**
     * Set true while the canvas is hidden and false when it is shown again.
     */
    public static boolean keysLocked;

    public static void clearKeys() {
        // The 14 here must match the length of MainCanvas's key arrays.
        for (int idx = 0; idx < 14; idx++) {
            MainCanvas.keyPress[idx] = false;
            MainCanvas.keyHold[idx] = false;
        }
    }

    /**
     * Digits keep their own index, so 2, 4, 6, 8 and 5 coincide with the game actions they
     * stand for on a keypad.
     */
    public static int keyIndex(int code) {
        // Examples: '7' gives 7, '*' gives 10, '#' gives 11, -6 gives 12 and -7 gives 13; any code
        // with no mapping and no matching game action gives -1 and is ignored.
        if (code >= '0' && code <= '9') {
            return code - '0';
        }
        if (code == '*') {
            return 10;
        }
        if (code == '#') {
            return 11;
        }
        if (code == -6) {
            return 12;
        }
        if (code == -7) {
            return 13;
        }
        switch (MainCanvas.instance.getGameAction(code)) {
            case Canvas.UP:
                return 2;
            case Canvas.DOWN:
                return 8;
            case Canvas.LEFT:
                return 4;
            case Canvas.RIGHT:
                return 6;
            case Canvas.FIRE:
                return 5;
        }
        return -1;
    }

    public static void paintTitle(Graphics g, int y, int arc, int w, String title) {
        // The box is one font line tall plus 6 px and is centred horizontally; the title is
        // centred both ways inside it (align 3).
        int h = Fonts.base.getHeight() + 6;
        int x = (screenWidth - w) / 2;
        g.setColor(0x2A5D8C);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w, h, arc, arc);
        Fonts.normal.drawString(g, title, screenWidth / 2, y + h / 2, 3);
    }

    public static void paintDialog(Graphics g) {
        // Callers must make sure a dialog is open, because this dereferences MainCanvas.dialog
        // directly.
        MainCanvas.dialog.paint(g);
    }

    public abstract void update();

    public abstract void updateInput();

    public abstract void paint(Graphics g);

    public void keyPressed(int code) {
        // Both flags are set; the canvas's keyReleased clears only the hold flag.
        int i = keyIndex(code);
        if (i >= 0) {
            MainCanvas.keyPress[i] = true;
            MainCanvas.keyHold[i] = true;
        }
    }

    public void hide() {
        clearKeys();
    }
}
