/*
 * Pairs a font with a colour and draws text with a one-pixel black shadow. Shared instances cover
 * plain, large and per-team text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class Fonts {

    static Font base = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static Fonts normal = new Fonts(base, 0xFFFFFF);
    static Fonts large = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE),
            0xFFD800);
    static Fonts teamOne = new Fonts(base, 0x5AA0FF);
    static Fonts teamTwo = new Fonts(base, 0xFF5A5A);

    private final Font font;
    private final int color;

    Fonts(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    /** align: 0 left, 1 right, 2 centred, 3 centred on y too. */
    void drawString(Graphics g, String s, int x, int y, int align) {
        // Align 3 anchors horizontally like 2, then moves y up by half the font height so that y
        // becomes the text's vertical centre.
        int anchor = Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT
                : Graphics.HCENTER);
        if (align == 3) {
            y -= font.getHeight() / 2;
        }
        g.setFont(font);
        g.setColor(0);
        // The shadow is drawn first, one pixel down and right, so the coloured text sits on top of
        // it.
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
