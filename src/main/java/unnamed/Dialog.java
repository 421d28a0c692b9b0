/*
 * Modal message box. The constructor word-wraps the text into lines once and clears pending keys.
 * While MainCanvas.dialog holds this box, updateInput closes it on fire, key slot 12, key slot 13
 * or a tap, and then runs the optional action. paint centres the box and its lines on screen.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Dialog {

    /**
     * May be null, as with showAlert; the dialog then simply closes.
     */
    private final Action action;
    private final Vector lines = new Vector();
    /**
     * The box is 40 px narrower than the screen, and lines wrap at 16 px less than the box width.
     */
    private final int w;

    public Dialog(String text, Action action) {
        this.action = action;
        w = BaseScreen.screenWidth - 40;
        // Greedy word wrap to the box's inner width.
        StringBuffer line = new StringBuffer();
        int start = 0;
        // Words are split on single spaces. For "ab cd" the loop takes "ab", then "cd", and stops
        // when start becomes 6. Empty text yields one empty line, and a word wider than the limit
        // still stays whole on its own line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            if (line.length() > 0
                    && Fonts.base.stringWidth(line.toString() + " " + word) > w - 16) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            start = end + 1;
        }
        lines.addElement(line.toString());
        // A key press left over from earlier input must not close the new dialog at once.
        BaseScreen.clearKeys();
    }

    public void updateInput() {
        if (MainCanvas.keyPress[5] || MainCanvas.keyPress[12] || MainCanvas.keyPress[13]
                || MainCanvas.pointerPressed) {
            // The field is cleared before the action runs, so an action that opens a new dialog
            // keeps it open.
            MainCanvas.dialog = null;
            BaseScreen.clearKeys();
            if (action != null) {
                action.perform();
            }
        }
    }

    public void paint(Graphics g) {
        int lineHeight = Fonts.base.getHeight() + 2;
        // Height is one line step (font height + 2) per line plus 8 px of padding above and below.
        int h = lines.size() * lineHeight + 16;
        int x = (BaseScreen.screenWidth - w) / 2;
        int y = (BaseScreen.screenHeight - h) / 2;
        g.setColor(0x1B3A57);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w, h, 10, 10);
        for (int idx = 0; idx < lines.size(); idx++) {
            Fonts.normal.drawString(g, (String) lines.elementAt(idx), x + w / 2,
                    y + 8 + idx * lineHeight, 2);
        }
    }
}
