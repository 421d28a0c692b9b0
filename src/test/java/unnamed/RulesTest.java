/*
 * Checks the rules that play depends on, through the same running game and scripted server.
 * Covered are the key index table, the turn clock's alert and input lock, and double-shot
 * charging. Also covered are the replay of another player's move and shot from server messages,
 * and a server connection replaced while the match runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules that play rests on, where PlayTest does not reach them. */
public class RulesTest extends Game {


    @Test
    public void keysMapToTheirIndexes() {
        // Digit keys map to their own digit, and * and # map to 10 and 11. Soft keys -6 and -7 map
        // to 12 and 13. The game actions take keypad positions: UP 2, LEFT 4, FIRE 5, RIGHT 6,
        // DOWN 8. Any other key gives -1.
        assertEquals(0, BaseScreen.keyIndex('0'));
        assertEquals(9, BaseScreen.keyIndex('9'));
        assertEquals(10, BaseScreen.keyIndex('*'));
        assertEquals(11, BaseScreen.keyIndex('#'));
        assertEquals(12, BaseScreen.keyIndex(-6));
        assertEquals(13, BaseScreen.keyIndex(-7));
        assertEquals(2, BaseScreen.keyIndex(key(Canvas.UP)));
        assertEquals(8, BaseScreen.keyIndex(key(Canvas.DOWN)));
        assertEquals(4, BaseScreen.keyIndex(key(Canvas.LEFT)));
        assertEquals(6, BaseScreen.keyIndex(key(Canvas.RIGHT)));
        assertEquals(5, BaseScreen.keyIndex(key(Canvas.FIRE)));
        assertEquals(-1, BaseScreen.keyIndex('a'));
    }

    @Test
    public void turnClockAlertsInTheLastFiveSecondsAndLocksAtZero() throws Exception {
        server = match(0, 34, 6, 0);
        server.send(12, "bbb", 0, 0, 0);
        // Once the counter drops below 10 on the player's own turn, one frame later there is still
        // no alert. Alert level 2 then comes before the input lock.
        waitFor("my turn", () -> PlayerManager.isMyTurn() && BattleScene.hud.counter < 10);
        frames(1);
        assertEquals(0, Camera.alertLevel);
        waitFor("the alert", () -> Camera.alertLevel == 2);
        assertFalse(Player.inputLocked);
        waitFor("the lock", () -> Player.inputLocked);
        // While input is locked, five frames of holding RIGHT leave moveUsed at 0.
        MainCanvas.keyHold[6] = true;
        frames(5);
        MainCanvas.keyHold[6] = false;
        assertEquals(0, player(0).moveUsed);

        // Handing the turn to seat 1 clears both the alert and the lock.
        server.send(12, "bbb", 1, 0, 0);
        waitFor("Binh's turn", () -> PlayerManager.currentIndex == 1);
        frames(2);
        assertEquals(0, Camera.alertLevel);
        assertFalse(Player.inputLocked);
    }

    @Test
    public void doubleShotChargesTwiceAndFiresTwoBullets() throws Exception {
        server = match(0, 34, 0, 0);
        server.send(12, "bbb", 0, 0, 0);
        waitFor("my turn", () -> PlayerManager.isMyTurn());
        pick(Text.optionSpecialText());
        Player me = player(0);
        // The first hold charges to at least 8. Releasing it sets firstCharged and fires no bullet
        // yet. The second hold fills secondCharge, and its release sends one shoot message
        // carrying both charges after the angle, and then two bullets appear.
        MainCanvas.keyHold[5] = true;
        waitFor("the first charge", () -> me.charge >= 8);
        MainCanvas.keyHold[5] = false;
        waitFor("the first release", () -> me.firstCharged);
        assertEquals(0, BattleScene.bulletManager.bullets.size());
        MainCanvas.keyHold[5] = true;
        waitFor("the second charge", () -> me.secondCharge >= 4);
        MainCanvas.keyHold[5] = false;
        server.expect(4);
        server.in.readShort();
        assertTrue(server.in.readByte() >= 8);
        assertTrue(server.in.readByte() >= 4);
        waitFor("two bullets", () -> BattleScene.bulletManager.bullets.size() == 2);
    }

    @Test
    public void serverMovesAndShotsReplayAnotherTurn() throws Exception {
        server = match(0, 34, 0, 0);
        server.send(12, "bbb", 1, 0, 0);
        // Binh's move (14) to x 400 is awaited until he stops. His shot (15) at angle 135 then
        // starts a bullet the camera follows.
        server.send(14, "bs", 1, 400);
        waitFor("Binh's walk", () -> player(1).x == 400 && !player(1).moving);
        server.send(15, "bsbb", 1, 135, 30, 0);
        waitFor("the bullet", () -> BulletManager.followBullet);
        // The client still sends end of turn, id 2, after the replayed shot. Neither player loses
        // health, and the ground at (400, 450) stays solid.
        server.expect(2);
        assertEquals(100, player(0).hp);
        assertEquals(100, player(1).hp);
        assertTrue(Terrain.isSolid(400, 450));
    }

    @Test
    public void aReplacedConnectionEndsWithoutReconnecting() throws Exception {
        Server first = match(0, 34, 0, 0);
        // A second server opens before the first one's socket and listener close. Within five
        // frames no reconnect dialog appears, and chat written to the second server still reaches
        // the battle.
        server = new Server();
        first.socket.close();
        first.server.close();
        frames(5);
        assertNull(MainCanvas.dialog);
        server.out.writeByte(13);
        server.out.writeInt(2);
        server.out.writeUTF("vẫn đây");
        waitFor("the message", () -> ((java.util.Vector) get(MainCanvas.battleScreen, "chatMessages"))
                .contains("Binh: vẫn đây"));
    }
}
