/*
 * Turn countdown for the battle. update() counts frames and treats 20 as one second. In the local
 * player's last 5 seconds it raises the camera alert level, and at zero it locks player input. A
 * turn time of 0 turns the timer off.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

final class Hud {

    int counter;
    private int turnTime;

    void init(byte turnTime) {
        this.turnTime = turnTime;
        counter = 0;
    }

    void reset() {
        counter = 0;
    }

    private int secondsLeft() {
        // Example: turnTime 30 and counter 410 give 30 - 20 = 10 seconds; it never goes below 0.
        int s = turnTime - counter / 20;
        return s < 0 ? 0 : s;
    }

    void update() {
        if (turnTime == 0) {
            return;
        }
        counter++;
        int s = secondsLeft();
        if (PlayerManager.isMyTurn() && s <= 5) {
            Camera.alertLevel = 2;
            if (s == 0) {
                Player.inputLocked = true;
            }
        } else {
            Camera.alertLevel = 0;
        }
    }

    void paint(Graphics g) {
        if (turnTime == 0) {
            return;
        }
        Fonts.large.drawString(g, secondsLeft() + "", Camera.offsetX + 10,
                Camera.offsetY + (MainCanvas.touchScreen ? 45 : 5), 0);
    }
}
