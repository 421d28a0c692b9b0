/*
 * Singleton client connection to the game server. connect opens a stream connection and starts one
 * reader thread per connection. send writes a command byte followed by its fields. read decodes
 * server messages by their leading byte and updates the room, battle scene and players directly
 * from that reader thread. disconnect nulls the shared fields before closing them. A reader whose
 * stream is no longer current therefore ends quietly instead of triggering a reconnect.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class Service {

    private static Service instance;
    /**
     * Kept so that reconnect can reopen the same address.
     */
    private String url;
    /**
     * These fields are volatile so that the reader thread and callers see a replaced or cleared
     * connection. Users copy a field to a local once and work on that copy.
     */
    private volatile StreamConnection conn;
    private volatile DataInputStream in;
    private volatile DataOutputStream out;

    public static Service getInstance() {
        if (instance == null) {
            instance = new Service();
        }
        return instance;
    }

    public void connect(String url) {
        // Drops any earlier connection first, so at most one reader is left on a current stream.
        disconnect();
        this.url = url;
        try {
            conn = (StreamConnection) Connector.open(url);
            out = conn.openDataOutputStream();
            // The reader keeps this exact stream. When it fails, it compares the stream with in to
            // tell whether it still owns the connection.
            final DataInputStream is = conn.openDataInputStream();
            in = is;
            new Thread(new Runnable() {
                public void run() {
                    read(is);
                }
            }).start();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Clears whatever was half opened, then sends the user back to the start menu with an
            // alert.
            disconnect();
            MainCanvas.showAlert(Text.connectErrorText());
            MainCanvas.showStartMenu();
        }
    }

    public void disconnect() {
        StreamConnection c = conn;
        DataInputStream is = in;
        DataOutputStream os = out;
        // The fields are cleared before anything is closed. A concurrent send then finds null and
        // returns, and the old reader sees is != in and does not reconnect.
        conn = null;
        in = null;
        out = null;
        // Under MIDP the socket stays open until the streams are closed as well.
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void reconnect() {
        connect(url);
    }

    public void sendChat(String text) {
        // Command layouts: 1 is chat text, 2 ends the turn, 3 is a move to a short x, 4 is a shot
        // (a short angle and two byte powers), 5 is a byte item, 6 skips and 7 leaves.
        // Game.Server.expect skips messages by the same table.
        send(1, text, "", 0, 0, 0);
    }

    public void endTurn() {
        send(2, null, "", 0, 0, 0);
    }

    public void move(int x) {
        send(3, null, "s", x, 0, 0);
    }

    public void shoot(int angle, int power, int secondPower) {
        send(4, null, "sbb", angle, power, secondPower);
    }

    public void useItem(int item) {
        send(5, null, "b", item, 0, 0);
    }

    public void skipTurn() {
        send(6, null, "", 0, 0, 0);
    }

    public void leaveBattle() {
        send(7, null, "", 0, 0, 0);
    }

    /* The command byte, the text when given, then a, b, c as the fields say: 's' a short, 'b' a byte. */
    private void send(int cmd, String text, String fields, int a, int b, int c) {
        // With no open connection the command is dropped silently.
        DataOutputStream os = out;
        if (os == null) {
            return;
        }
        int[] values = { a, b, c };
        try {
            // Locking the stream keeps two threads' commands from interleaving their bytes.
            synchronized (os) {
                os.writeByte(cmd);
                if (text != null) {
                    os.writeUTF(text);
                }
                for (int idx = 0; idx < fields.length(); idx++) {
                    if (fields.charAt(idx) == 's') {
                        // For example, shoot(45, 80, 20) writes byte 4, short 45, byte 80 and byte
                        // 20. writeByte keeps only the low 8 bits, so 200 arrives as a signed -56.
                        os.writeShort(values[idx]);
                    } else {
                        os.writeByte(values[idx]);
                    }
                }
                os.flush();
            }
        } catch (IOException ex) {
            // A write failure is only printed; the connection stays as it is.
            ex.printStackTrace();
        }
    }

    /**
     * One short per player slot, always 16 bytes.
     */
    private static short[] readShorts(DataInputStream is) throws IOException {
        short[] values = new short[8];
        for (int idx = 0; idx < 8; idx++) {
            values[idx] = is.readShort();
        }
        return values;
    }

    /*
     * Arguments are read in the order they are written: Java evaluates the receiver, the index
     * and then the arguments from left to right.
     */
    private void read(DataInputStream is) {
        try {
            while (true) {
                int x;
                int y;
                byte b;
                switch (is.readByte()) {
                    // Roster message: my slot byte, eight int ids, then eight UTF names. My seat
                    // becomes the account, and the room is shown.
                    case 10:
                        BattleScene.myIndex = is.readByte();
                        Vector ms = MainCanvas.room.members;
                        for (int idx = 0; idx < 8; idx++) {
                            ((RoomMember) ms.elementAt(idx)).id = is.readInt();
                        }
                        for (int idx = 0; idx < 8; idx++) {
                            ((RoomMember) ms.elementAt(idx)).name = is.readUTF();
                        }
                        TerrainMidlet.account = (RoomMember) ms.elementAt(BattleScene.myIndex);
                        MainCanvas.room.refresh();
                        break;
                    case 11:
                        Session.gameType = is.readByte();
                        // Start message: the game type byte and two more bytes, three per-slot
                        // short arrays (x, hp, team in the test's match), an int, then eight item
                        // bytes.
                        MainCanvas.battleScreen.startMatch(is.readByte(), is.readByte(), readShorts(is),
                                readShorts(is), readShorts(is), is.readInt());
                        Player me = PlayerManager.players[BattleScene.myIndex];
                        for (int idx = 0; idx < 8; idx++) {
                            b = is.readByte();
                            // All eight item bytes are consumed even without a local player, which
                            // keeps the stream aligned for the next message.
                            if (me != null) {
                                me.items[idx] = b;
                            }
                        }
                        MainCanvas.setScreen(MainCanvas.battleScreen);
                        break;
                    case 12:
                        // The player byte comes before the two wind bytes, so it is read first and
                        // used last.
                        b = is.readByte();
                        BattleScene.setWind(is.readByte(), is.readByte());
                        PlayerManager.startTurn(b);
                        break;
                    case 13:
                        MainCanvas.battleScreen.addMessage(is.readInt(), is.readUTF());
                        break;
                    case 14:
                        PlayerManager.players[is.readByte()].walkTo(is.readShort());
                        break;
                    case 15:
                        PlayerManager.players[is.readByte()].fire(is.readShort(), is.readByte(), is.readByte());
                        break;
                    case 16:
                        MainCanvas.battleScreen.endRound(is.readByte(), is.readByte(), is.readInt());
                        break;
                    case 17:
                        MainCanvas.battleScreen.showScoreChange(is.readInt(), is.readInt());
                        break;
                    case 18:
                        BattleScene.addSprite(new Mine(is.readInt(), is.readShort(), is.readShort()));
                        break;
                    case 19:
                        BattleScene.finishSprite(is.readInt());
                        break;
                    case 20:
                        BattleScene.setUnitVisibility(is.readByte(), is.readByte());
                        break;
                    case 21:
                        BattleScene.resetUnitAction(is.readByte());
                        break;
                    case 22:
                        BattleScene.refreshUnit(is.readByte());
                        break;
                    case 23:
                        BattleScene.setUnitFlag(is.readByte(), is.readByte());
                        break;
                    case 24:
                        BattleScene.markUnitReady(is.readByte());
                        break;
                    case 25:
                        // Effect message: a kind byte and an x, y pair. Kinds 0 to 4 place and
                        // start one effect. Kind 5 only turns fog on, and any other kind is read
                        // and ignored.
                        b = is.readByte();
                        x = is.readShort();
                        y = is.readShort();
                        if (b == 0) {
                            BattleScene.flashX = x;
                            BattleScene.flashY = y;
                            BattleScene.flashActive = true;
                        } else if (b == 1) {
                            BattleScene.hitX = x;
                            BattleScene.hitY = y;
                            BattleScene.hitEffectActive = true;
                        } else if (b == 2) {
                            BattleScene.smokeX = x;
                            BattleScene.smokeY = y;
                            BattleScene.smokeEffectActive = true;
                        } else if (b == 3) {
                            BattleScene.fireX = x;
                            BattleScene.fireY = y;
                            BattleScene.fireEffectActive = true;
                        } else if (b == 4) {
                            BattleScene.sparkX = x;
                            BattleScene.sparkY = y;
                            BattleScene.sparkEffectActive = true;
                        } else if (b == 5) {
                            BattleScene.fogEnabled = true;
                        }
                        break;
                }
            }
        } catch (IOException ex) {
            // A closed or replaced connection just ends its reader.
            if (is == in) {
                ex.printStackTrace();
                // The current connection was lost, so the battle scene handles reconnecting.
                BattleScene.reconnect();
            }
        }
    }
}
