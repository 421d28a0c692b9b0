/*
 * Holds the single-line chat text. It can be edited directly from key codes or through a native
 * TextBox that open() puts on the display. OK copies the box's contents back and cancel clears the
 * text, and both return the display to the main canvas. update() drives a blinking cursor, and
 * paint() draws the line as a bar along the bottom of the screen.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class ChatInput implements CommandListener {

    private String text = "";
    private int blink;
    private TextBox box;
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Hủy", Command.CANCEL, 1);

    String getText() {
        return text;
    }

    void setText(String s) {
        text = s;
    }

    void cancel() {
        text = "";
    }

    void open() {
        // The box holds at most 100 characters, and the TextBox constructor rejects initial text
        // longer than that.
        box = new TextBox("Trò chuyện", text, 100, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        TerrainMidlet.display.setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        // Only this listener's two commands are attached to the box, so anything other than OK
        // counts as cancel.
        text = c == ok ? box.getString() : "";
        TerrainMidlet.display.setCurrent(MainCanvas.instance);
    }

    void update() {
        blink++;
    }

    /** Digits, '*' and '#' stay game keys; other printable characters are typed. */
    void keyPressed(int code) {
        // Code -8 deletes the last character, and does nothing when the text is empty.
        if (code == -8) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (code >= 32 && code != 127 && (code < '0' || code > '9') && code != '*'
                && code != '#') {
            text += (char) code;
        }
    }

    void paint(Graphics g) {
        int h = Fonts.base.getHeight() + 6;
        int y = BaseScreen.screenHeight - h;
        g.setColor(0xFFFFFF);
        g.fillRect(0, y, BaseScreen.screenWidth, h);
        g.setColor(0);
        g.drawRect(0, y, BaseScreen.screenWidth - 1, h - 1);
        g.setFont(Fonts.base);
        g.drawString(text, 4, y + 3, Graphics.TOP | Graphics.LEFT);
        // The cursor is shown for 5 updates and hidden for the next 5.
        if (blink / 5 % 2 == 0) {
            // The cursor sits one pixel past the end of the text, which itself starts at x = 4.
            int cx = 5 + Fonts.base.stringWidth(text);
            g.drawLine(cx, y + 3, cx, y + h - 4);
        }
    }
}
