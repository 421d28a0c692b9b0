/*
 * Holds the bullets in flight. fire() spawns a bullet 20 px above the shooter's feet and points
 * the camera at it. update() steps every bullet and drops those whose update returns false. When
 * the last one is gone it marks the turn as ending and returns the camera to the current player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class BulletManager {

    static boolean followBullet;
    static boolean turnEnding;
    /**
     * Two bullets can be in flight at once when a shot has a second charge.
     */
    Vector bullets = new Vector();

    void fire(Player p, int angle, int power) {
        Bullet b = new Bullet(p.x, p.y - 20, angle, power);
        bullets.addElement(b);
        followBullet = true;
        BattleScene.camera.focusOnTarget(b);
    }

    void update() {
        if (bullets.size() == 0) {
            return;
        }
        // Walking backwards lets a finished bullet be removed without skipping the element that
        // slides into its index.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            if (!((Bullet) bullets.elementAt(i)).update()) {
                bullets.removeElementAt(i);
            }
        }
        if (bullets.size() == 0) {
            followBullet = false;
            turnEnding = true;
            // Back to the shooter, so input (camera mode 1 only) works again without a new turn.
            if (Camera.mode == 2) {
                BattleScene.camera.focusOnPlayer(PlayerManager.currentIndex);
            }
        }
    }

    void paint(Graphics g) {
        for (int i = 0; i < bullets.size(); i++) {
            ((Bullet) bullets.elementAt(i)).paint(g);
        }
    }
}
