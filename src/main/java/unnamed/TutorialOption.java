/*
 * Sets up the tutorial entirely on the client. It fills the seats and local state itself, then
 * starts the match through the same startMatch call the server's start message uses.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

/** Starts a local match on map 0 against a dummy; no server is involved. */
public final class TutorialOption implements Action {

    public void perform() {
        for (int idx = 0; idx < 8; idx++) {
            RoomMember m = (RoomMember) MainCanvas.room.members.elementAt(idx);
            // Seats 0 and 1 get ids 1 and 2, and the rest are marked empty. Every other slot has 0
            // hp, so setup creates two players and no boss.
            m.id = idx < 2 ? idx + 1 : -1;
            m.name = idx == 0 ? "Bạn" : idx == 1 ? "Hình nộm" : "";
        }
        TerrainMidlet.account = (RoomMember) MainCanvas.room.members.elementAt(0);
        BattleScene.myIndex = 0;
        BattleScene.tutorial = true;
        BattleScene.tutorialStep = 0;
        Session.gameType = 0;
        short[] xs = new short[8];
        short[] hps = new short[8];
        short[] teams = new short[8];
        // The player stands at x 400 and the dummy at 520, both with 100 hp, on teams 1 and 2.
        xs[0] = 400;
        xs[1] = 520;
        hps[0] = 100;
        hps[1] = 100;
        teams[0] = 1;
        teams[1] = 2;
        MainCanvas.battleScreen.startMatch((byte) 0, (byte) 0, xs, hps, teams, 0);
        // This runs after startMatch so it overrides the starting state. The player starts at 70
        // hp, leaving health to restore, and only item slot 0 holds an item.
        PlayerManager.players[0].hp = 70;
        PlayerManager.players[0].items = new int[] { 0, -1, -1, -1, -1, -1, -1, -1 };
        MainCanvas.setScreen(MainCanvas.battleScreen);
    }
}
