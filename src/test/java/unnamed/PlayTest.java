/*
 * Drives the running game through the Game base class. Each test opens a match against a scripted
 * local server and holds or presses keys over frames. It then checks two things: the messages the
 * client writes back, read with server.expect and field by field from server.in, and the screen
 * and player state the game reaches. Incoming messages are sent by id with a format string and
 * their values. The tests share static game state in MainCanvas, BattleScene and PlayerManager, so
 * a test that turns on a static flag such as teamIcons resets it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** One short test for each thing a player does, each through the running MIDlet. */
public class PlayTest extends Game {


    /**
     * Reads the battle screen's private chat list through the reflective get helper. Tests clear
     * it before chatting so that index 0 is their own line.
     */
    private Vector chat() {
        return (Vector) get(MainCanvas.battleScreen, "chatMessages");
    }

    @Test
    public void startsOnTheRoomWithTheStartMenu() {
        assertTrue(startScreen instanceof RoomScreen);
        assertEquals("Chơi,Hướng dẫn", startMenu);
        assertEquals("socket://localhost:9090", coreLG.TerrainMidlet.serverUrl);
    }

    @Test
    public void roomAndStartOpenTheBattle() throws Exception {
        server = match(10, 34, 0, 5);
        assertEquals("An", player(0).name);
        assertEquals("Binh", player(1).name);
        // Seats are filled in order here: two named players, a Boss in seat 2 and an empty seat 3.
        assertFalse(player(1) instanceof Boss);
        assertTrue(player(2) instanceof Boss);
        assertNull(player(3));
        assertEquals(1, coreLG.TerrainMidlet.account.id);
        assertEquals(1, player(0).items[1]);
        // Weather, its mode and the floating text are private fields of the battle screen, read
        // reflectively.
        Weather weather = (Weather) get(MainCanvas.battleScreen, "weather");
        assertEquals(35, weather.density);
        assertEquals(1, get(weather, "mode"));
        assertEquals("+5 điểm đồng đội", get(MainCanvas.battleScreen, "floatingText"));
    }

    @Test
    public void aTurnWalksShootsAndEnds() throws Exception {
        server = match(0, 34, 0, 0);
        server.send(12, "bbb", 0, 0, 0);
        Player me = player(0);
        // The turn message with first byte 0 hands the turn to seat 0. Camera.mode 1 is awaited as
        // well before any key is held.
        waitFor("my turn", () -> PlayerManager.isMyTurn() && Camera.mode == 1);
        // keyHold is indexed as BaseScreen.keyIndex numbers keys, so 6 is RIGHT, 2 is UP and 5 is
        // FIRE.
        MainCanvas.keyHold[6] = true;
        waitFor("the walk limit", () -> me.moveUsed == 60);
        // Three more held frames show that walking stops at the 60-step limit, so x stays at 360.
        frames(3);
        MainCanvas.keyHold[6] = false;
        assertEquals(360, me.x);
        // The move message, id 3, carries the final x as a short.
        server.expect(3);
        assertEquals(360, server.in.readShort());

        MainCanvas.keyHold[2] = true;
        waitFor("aim straight up", () -> me.angle == 90);
        MainCanvas.keyHold[2] = false;
        MainCanvas.keyHold[5] = true;
        waitFor("a charge", () -> me.charge >= 10);
        MainCanvas.keyHold[5] = false;
        // The shoot message, id 4, is read field by field: the angle short 90, a charge byte of at
        // least 10, then a zero byte.
        server.expect(4);
        assertEquals(90, server.in.readShort());
        assertTrue(server.in.readByte() >= 10);
        assertEquals(0, server.in.readByte());
        // End of turn, id 2, follows the shot before the turn closes.
        server.expect(2);
        waitFor("the turn to close", () -> !Player.shooting && !me.waiting);
        // After the shot straight up, the shooter's health is expected at 60 while Binh keeps 100,
        // and the ground at (360, 450) is gone.
        assertEquals(60, me.hp);
        assertEquals(100, player(1).hp);
        assertFalse(Terrain.isSolid(360, 450));
    }

    @Test
    public void chatIsSentWithACooldownAndReceivedWithTheName() throws Exception {
        server = match(0, 34, 0, 0);
        MainCanvas.touchScreen = false;
        chat().removeAllElements();
        MainCanvas.currentScreen.keyPressed('h');
        MainCanvas.currentScreen.keyPressed('i');
        // FIRE sends the typed text as message 1 and echoes it into the chat list under the
        // player's own name.
        press(key(Canvas.FIRE));
        server.expect(1);
        assertEquals("hi", server.in.readUTF());
        assertEquals("An: hi", chat().elementAt(0));
        // A second message right away falls inside the cooldown. The input is cleared, but nothing
        // is sent or added, so the list keeps one line.
        MainCanvas.currentScreen.keyPressed('x');
        press(key(Canvas.FIRE));
        assertEquals("", GameAssets.chatInput.getText());
        assertEquals(1, chat().size());

        // A raw incoming chat, id 13, is written field by field: sender id 2, then the text.
        // Sender id 2 is shown as Binh.
        server.out.writeByte(13);
        server.out.writeInt(2);
        server.out.writeUTF("chào");
        waitFor("the message", () -> chat().contains("Binh: chào"));
    }

    @Test
    public void itemPanelNavigatesAndUsesOneItemATurn() throws Exception {
        server = match(0, 34, 0, 0);
        server.send(12, "bbb", 0, 0, 0);
        waitFor("my turn", () -> Camera.mode == 1);
        pick(Text.optionItemsText());
        // UP from the opening cell keeps 0, and LEFT from 0 wraps to 7. DOWN at 7 leaves it, and
        // two RIGHTs from 7 give 0 and then 1.
        press(key(Canvas.UP));
        assertEquals(0, get(BattleScene.class, "selectedItem"));
        press(key(Canvas.LEFT));
        assertEquals(7, get(BattleScene.class, "selectedItem"));
        press(key(Canvas.DOWN));
        assertEquals(7, get(BattleScene.class, "selectedItem"));
        press(key(Canvas.RIGHT));
        press(key(Canvas.RIGHT));
        assertEquals(1, get(BattleScene.class, "selectedItem"));
        // Using item 1 sends message 5 with its index, sets that item's count to -1 and closes the
        // panel.
        press(key(Canvas.FIRE));
        server.expect(5);
        assertEquals(1, server.in.readByte());
        assertEquals(-1, player(0).items[1]);
        assertEquals(Boolean.FALSE, get(MainCanvas.battleScreen, "itemPanelOpen"));

        BattleScene.openItemPanel(MainCanvas.battleScreen, true);
        // A tap near the lower right of the painted first cell, repeated until a frame takes it.
        waitFor("the tap", () -> {
            if (get(BattleScene.class, "selectedItem").equals(0)) {
                return true;
            }
            // The tap lands 35 pixels right of and below a cell origin at (centerX - 67, centerY -
            // 20).
            MainCanvas.pointerX = MainCanvas.centerX - 67 + 35;
            MainCanvas.pointerY = MainCanvas.centerY - 20 + 35;
            MainCanvas.pointerPressed = true;
            return false;
        });
        press(key(Canvas.FIRE));
        // The tapped cell 0 is used: its count becomes 0 and usedItem reads 1.
        assertEquals(0, player(0).items[0]);
        assertEquals(1, player(0).usedItem);
        // Key code -7, which keyIndex maps to 13, closes the panel.
        press(-7);
        assertEquals(Boolean.FALSE, get(MainCanvas.battleScreen, "itemPanelOpen"));
    }

    @Test
    public void actionMenuOffersEntriesByTurnAndSkipsAndQuits() throws Exception {
        server = match(0, 34, 0, 0);
        server.send(12, "bbb", 1, 0, 0);
        waitFor("Binh's turn", () -> PlayerManager.currentIndex == 1);
        // Key code -6, keyIndex 12, opens the action menu. On another player's turn it lists only
        // chat, the team-icon toggle and quit.
        press(-6);
        assertEquals(Text.optionChatText() + ",BẬT/TẮT ICON ĐỘI," + Text.optionQuitText(), menuTexts());
        press(-7);

        server.send(12, "bbb", 0, 0, 0);
        waitFor("my turn", () -> PlayerManager.isMyTurn());
        // Picking the special entry turns on doubleShot. The own-turn menu then adds items and
        // skip, with no special entry.
        pick(Text.optionSpecialText());
        assertTrue(player(0).doubleShot);
        press(-6);
        assertEquals(Text.optionChatText() + "," + Text.optionItemsText() + ",BẬT/TẮT ICON ĐỘI,"
                + Text.optionSkipText() + "," + Text.optionQuitText(), menuTexts());
        press(-7);
        pick("BẬT/TẮT ICON ĐỘI");
        assertTrue(PlayerManager.teamIcons);
        // teamIcons is static, so it is reset for the tests that follow.
        PlayerManager.teamIcons = false;

        // Skip sends message 6 and leaves two actions with the player waiting.
        pick(Text.optionSkipText());
        server.expect(6);
        assertEquals(2, MainCanvas.battleScreen.actionsLeft);
        assertTrue(player(0).waiting);
        // Quit sends message 7, returns to the room and clears the static playerManager.
        pick(Text.optionQuitText());
        server.expect(7);
        assertSame(MainCanvas.room, MainCanvas.currentScreen);
        assertNull(BattleScene.playerManager);
    }

    @Test
    public void roundEndCelebratesOrDisablesAndReturnsToTheRoom() throws Exception {
        server = match(0, 34, 0, 0);
        // The end message, id 16, sets the result by its first byte. Here 1 gives the win, 0 the
        // draw and 2 the loss text.
        server.send(16, "bbi", 1, 0, 50);
        waitFor("the win", () -> BattleScene.resultText.equals(Text.winResultText()));
        frames(2);
        assertSame(MainCanvas.battleScreen, MainCanvas.currentScreen);
        // Only the winning seat reaches state 5, and the losing seat's actions are disabled. After
        // a draw, no seat gets state 5.
        assertEquals(5, player(0).state);
        assertTrue(player(1).state != 5);
        assertFalse(player(1).actionEnabled);
        // FIRE on the result screen returns to the room and clears the seats.
        press(key(Canvas.FIRE));
        assertSame(MainCanvas.room, MainCanvas.currentScreen);
        assertNull(PlayerManager.players[0]);

        // Each later round closes the previous server before opening a fresh match.
        server.close();
        server = match(0, 34, 0, 0);
        server.send(16, "bbi", 0, 0, 0);
        waitFor("the draw", () -> BattleScene.resultText.equals(Text.drawResultText()));
        assertFalse(player(0).actionEnabled);
        assertTrue(player(0).state != 5);

        server.close();
        server = match(0, 34, 0, 0);
        server.send(16, "bbi", 2, 0, 0);
        waitFor("the loss", () -> BattleScene.resultText.equals(Text.loseResultText()));
        // After a loss, the other side's state 5 is awaited rather than asserted at once.
        waitFor("the other side to celebrate", () -> player(1).state == 5);
        assertFalse(player(0).actionEnabled);
    }

    @Test
    public void serverUpdatesReachTheBattle() throws Exception {
        server = match(0, 34, 0, 0);
        chat().removeAllElements();
        // Score, id 17, gives 5 points to id 2, which becomes a chat line under Binh's name with
        // two spaces and a trailing tilde.
        server.send(17, "ii", 5, 2);
        waitFor("the score line", () -> chat().contains("Binh:  +5~"));
        // Mine 7 is placed at (500, 100) and awaited until it rests at y 449.
        server.send(18, "iss", 7, 500, 100);
        waitFor("the mine to land", () -> BattleScene.mines.size() == 1
                && ((Mine) BattleScene.mines.elementAt(0)).y == 449);
        // Ending mine 7 removes it along with the ground under it at (500, 450).
        server.send(19, "i", 7);
        waitFor("the mine to go", () -> BattleScene.mines.size() == 0);
        assertFalse(Terrain.isSolid(500, 450));
        // Message 20 with second byte 0 blinds the view. With second byte 1, it restores sight.
        server.send(20, "bb", 0, 0);
        waitFor("blinding", () -> BattleScene.blinded);
        // Flag (23) and ready (24) for seat 1 are sent back to back and awaited together.
        server.send(23, "bb", 1, 0);
        server.send(24, "b", 1);
        waitFor("flag and ready", () -> player(1).showFlag && player(1).ready);
        server.send(20, "bb", 0, 1);
        waitFor("sight", () -> !BattleScene.blinded);
        // Effect 25 with type 3 at (500, 400) sets the fire x, and type 5 turns the fog on.
        server.send(25, "bss", 3, 500, 400);
        server.send(25, "bss", 5, 0, 0);
        waitFor("fire and fog", () -> BattleScene.fogEnabled && BattleScene.fireX == 500);
    }

    @Test
    public void aDroppedConnectionReconnects() throws Exception {
        server = match(0, 34, 0, 0);
        // Only the client socket is closed, and accept then takes the client's new connection. The
        // dialog's lines, joined by spaces, hold the reconnect text.
        server.socket.close();
        server.accept();
        Vector lines = (Vector) get(MainCanvas.dialog, "lines");
        assertEquals(Text.reconnectText(), String.join(" ", lines));
    }

    @Test
    public void tutorialRunsItsFourSteps() {
        // The second start-menu entry starts the tutorial.
        MainCanvas.showStartMenu();
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        waitFor("the intro", () -> BattleScene.tutorial && MainCanvas.dialog != null);
        assertEquals(499, player(1).y);
        press(key(Canvas.FIRE));
        assertEquals(1, BattleScene.tutorialStep);
        // Walking right until the next dialog appears completes step 1.
        MainCanvas.keyHold[6] = true;
        waitFor("the walk dialog", () -> MainCanvas.dialog != null);
        MainCanvas.keyHold[6] = false;
        press(key(Canvas.FIRE));
        // A hole cut at Binh's position, with size byte 57, brings the fall dialog.
        BattleScene.terrain.addHole(player(1).x, player(1).y, (byte) 57);
        waitFor("the fall dialog", () -> MainCanvas.dialog != null);
        press(key(Canvas.FIRE));
        assertEquals(3, BattleScene.tutorialStep);
        pick(Text.optionItemsText());
        // LEFT is pressed until the selection wraps to 0, whichever cell the panel opened on.
        while (!get(BattleScene.class, "selectedItem").equals(0)) {
            press(key(Canvas.LEFT));
        }
        press(key(Canvas.FIRE));
        assertEquals(100, player(0).hp);
        waitFor("the last dialog", () -> MainCanvas.dialog != null);
        press(key(Canvas.FIRE));
        // The last FIRE ends the tutorial and leaves the room with its menu showing.
        assertFalse(BattleScene.tutorial);
        assertSame(MainCanvas.room, MainCanvas.currentScreen);
        assertTrue(MainCanvas.menu.showing);
    }
}
