/*
 * Keeps the battle's eight player slots and turn state in shared static fields, and draws the
 * players with their pointer and marker arrows. setup builds the players from the room seats and
 * the server's per-slot x, hp and team arrays. startTurn resets one player's per-turn state and
 * points the HUD and camera at it. The paint methods read the same arrays each frame. The arrays
 * must already be allocated before setup runs, because setup only writes into them.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

final class PlayerManager {

    static Player[] players;
    static int[] markerX;
    static int[] markerY;
    static int[] markerIndex;
    static short[] startHps;
    static short[] startTeams;
    static final int maxPlayers = 8;
    static int currentIndex;
    static int blinkTick;
    static int blinkOffset;
    static boolean teamIcons;

    /** Walks the slots backwards so currentIndex ends on the first filled one. */
    void setup(short[] xs, short[] hps, short[] teams) {
        currentIndex = 0;
        for (int i = maxPlayers - 1; i >= 0; i--) {
            // Room seats and the three arrays are read by slot index 0 to 7, so each must hold at
            // least eight entries.
            RoomMember m = (RoomMember) MainCanvas.room.members.elementAt(i);
            startHps[i] = hps[i];
            startTeams[i] = teams[i];
            // A seat with a real id becomes a Player. An empty seat that still has hp becomes a
            // boss. A team value of 1 passes true, and any other value, such as 2, passes false.
            if (m.id != -1) {
                players[i] = new Player(i, m.name, xs[i], hps[i], teams[i] == 1);
            } else if (hps[i] > 0) {
                players[i] = new Boss(i, Text.bossName(), xs[i], hps[i], teams[i] == 1);
            }
            if (players[i] != null) {
                // For example, with players in slots 1 and 2 only, the loop sets currentIndex to 2
                // and then to 1.
                currentIndex = i;
            }
        }
    }

    static boolean isMyTurn() {
        return currentIndex == BattleScene.myIndex;
    }

    /**
     * Clears every per-turn field of the player so that nothing from its last turn carries over,
     * then unlocks input.
     */
    static void startTurn(int index) {
        currentIndex = index;
        Player p = players[index];
        p.moveUsed = 0;
        p.usedItem = -1;
        p.waiting = false;
        p.doubleShot = false;
        p.firstCharged = false;
        p.charge = 0;
        p.secondCharge = 0;
        p.power = 0;
        p.secondPower = 0;
        p.state = 0;
        Player.inputLocked = false;
        BattleScene.hud.reset();
        BattleScene.camera.focusOnPlayer(index);
    }

    static void paintPlayers(Graphics g) {
        for (int i = 0; i < maxPlayers; i++) {
            Player p = players[i];
            if (p == null) {
                continue;
            }
            p.paint(g);
            if (i == currentIndex) {
                // The turn pointer sits 40 px above the player, raised by blinkOffset, so changing
                // that offset makes it bob.
                g.drawImage(BattleScene.miscImages[3], p.x, p.y - 40 - blinkOffset, Graphics.HCENTER | Graphics.BOTTOM);
            }
            if (teamIcons) {
                g.drawImage(BattleScene.teamImage, p.x + 8, p.y - 16, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** The markers were collected in player order, so the k-th marked player owns entry k. */
    static void paintOverlays(Graphics g) {
        int k = 0;
        for (int i = 0; i < maxPlayers; i++) {
            if (players[i] == null || !players[i].showMarker) {
                continue;
            }
            // Clamps the arrow to 8 px inside the view. With offsetX 100, width 240 and a marker
            // at 500, min(500, 332) gives 332, so the arrow stays at the right edge.
            int ax = Math.max(Camera.offsetX + 8, Math.min(markerX[k], Camera.offsetX + MainCanvas.width - 8));
            int ay = Math.max(Camera.offsetY + 8, Math.min(markerY[k] - 8, Camera.offsetY + MainCanvas.height - 8));
            k++;
            g.drawImage(BattleScene.redArrowImage, ax, ay, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
