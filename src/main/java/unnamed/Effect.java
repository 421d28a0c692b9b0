/*
 * A short-lived burst. Construction adds it to BattleScene.effects, and update() removes it after
 * 10 updates. The type byte selects the colour and whether it is drawn as a ring or a filled disc.
 * The two images are loaded once, when the class is first used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Effect {

    static Image mineImage;
    static Image flagImage;
    private int x;
    private int y;
    private byte type;
    private int age;

    static {
        ImagePack loader = new ImagePack("/gui/gui");
        mineImage = loader.load("mine.png");
        flagImage = loader.load("flag.png");
    }

    Effect(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
        BattleScene.effects.addElement(this);
    }

    void update() {
        age++;
        if (age >= 10) {
            BattleScene.effects.removeElement(this);
        }
    }

    void paint(Graphics g) {
        // Type 7 grows 4 px a frame as an outline ring, so at age 9 its radius is 38; every other
        // type grows 2 px as a filled disc.
        int r = 2 + age * (type == 7 ? 4 : 2);
        if (type == 0) {
            g.setColor(0xFF8000);
        } else if (type == 7) {
            g.setColor(0xFFFFFF);
        } else if (type == 8) {
            // A hit burns yellow, then turns red as it fades.
            g.setColor(age < 5 ? 0xFFFF00 : 0xFF0000);
        } else if (type == 15) {
            g.setColor(0xFFFF99);
        } else {
            // Any type not listed gets this default colour.
            g.setColor(0x909090);
        }
        if (type == 7) {
            g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        } else {
            g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        }
    }
}
