/*
 * Small shared helpers. The menu and back icons load from a GUI image pack when the class is first
 * used, and the rest covers random numbers, angles and integer square roots.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

final class Util {

    static Image menuIcon;
    static Image backIcon;
    private static final Random RANDOM = new Random();

    static {
        ImagePack loader = new ImagePack("/gui/gui");
        menuIcon = loader.load("menu.png");
        backIcon = loader.load("back.png");
    }

    static int random(int min, int max) {
        // Both bounds are inclusive, so random(-1, 1) yields -1, 0 or 1. max must not be below
        // min.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Degrees of the vector (x, y) with y up, rounded; -180..180. */
    static int angleOf(int x, int y) {
        // Adding 0.5 before floor rounds halves upward. (0, 1) gives 90 and (-1, 0) gives 180.
        return (int) Math.floor(Math.atan2(y, x) * 180 / Math.PI + 0.5);
    }

    static int normalizeAngle(int a) {
        // Maps any angle into 0..359. -90 gives 270 and 720 gives 0.
        a %= 360;
        return a < 0 ? a + 360 : a;
    }

    static int sqrt(int n) {
        return (int) Math.sqrt(n);
    }
}
