package unnamed;

import static org.junit.Assert.fail;

import coreLG.MainCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per JVM, headless, and stands in for the server on a loopback socket.
 * The test classes extend it for the start before and the server's close after each test.
 */
public class Game {

    Server server;

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    static BaseScreen startScreen;
    static String startMenu;

    static synchronized void start() {
        if (MainCanvas.instance == null) {
            Headless.main(new String[] { "--appclassloader", "system", "coreLG.TerrainMidlet" });
            waitFor("the canvas loop", () -> MainCanvas.tick > 0 && MainCanvas.menu.showing);
            startScreen = MainCanvas.currentScreen;
            startMenu = menuTexts();
        }
        MainCanvas.dialog = null;
        MainCanvas.menu.showing = false;
        MainCanvas.touchScreen = true;
        MainCanvas.pointerDown = false;
        BattleScene.tutorial = false;
        BaseScreen.clearKeys();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void frames(int n) {
        int end = MainCanvas.tick + n;
        waitFor(n + " frames", () -> MainCanvas.tick >= end);
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** A key press as the canvas hands it on, waited out until the screen has taken it. */
    static void press(int code) {
        MainCanvas.currentScreen.keyPressed(code);
        int i = BaseScreen.keyIndex(code);
        waitFor("key " + code + " to be taken", () -> !MainCanvas.keyPress[i]);
        // Menus and dialogs clear the keys before they act: let that frame finish.
        frames(1);
    }

    static int key(int gameAction) {
        return MainCanvas.instance.getKeyCode(gameAction);
    }

    /** Opens the action menu with the left soft key and picks the entry with this text. */
    static void pick(String text) {
        press(-6);
        waitFor("the menu", () -> MainCanvas.menu.showing);
        String[] texts = menuTexts().split(",");
        for (int i = 0; !texts[i].equals(text); i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    static String menuTexts() {
        java.util.Vector items = (java.util.Vector) get(MainCanvas.menu, "items");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? "," : "").append(((MenuItem) items.elementAt(i)).text);
        }
        return sb.toString();
    }

    static Object get(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }

    static Player player(int i) {
        return PlayerManager.players[i];
    }

    /**
     * Room: me (id 1, "An") in slot 0, "Binh" (id 2) in slot 1, no member in slot 2; START on the
     * map: An at 300 (team 1), Binh at 420 and a boss at 600 with 150 hp (team 2); items 0, 1, 2.
     */
    static Server match(int gameType, int map, int turnTime, int bonus) throws IOException {
        // From the room, as after a quit, so the old battle is not taken for the new one.
        MainCanvas.room.refresh();
        Server s = new Server();
        s.out.writeByte(10);
        s.out.writeByte(0);
        int[] ids = { 1, 2, -1, -1, -1, -1, -1, -1 };
        String[] names = { "An", "Binh", "", "", "", "", "", "" };
        for (int i = 0; i < 8; i++) {
            s.out.writeInt(ids[i]);
        }
        for (int i = 0; i < 8; i++) {
            s.out.writeUTF(names[i]);
        }
        s.send(11, "bbb", gameType, map, turnTime);
        s.send(-1, "ssssssss", 300, 420, 600, 0, 0, 0, 0, 0);
        s.send(-1, "ssssssss", 100, 100, 150, 0, 0, 0, 0, 0);
        s.send(-1, "ssssssss", 1, 2, 2, 0, 0, 0, 0, 0);
        s.send(-1, "ibbbbbbbb", bonus, 0, 1, 2, -1, -1, -1, -1, -1);
        waitFor("the battle", () -> MainCanvas.currentScreen == MainCanvas.battleScreen
                && PlayerManager.players != null && player(0) != null && player(2) != null
                && !player(0).busy && !player(1).busy && !player(2).busy);
        return s;
    }

    static final class Server {
        final ServerSocket server;
        Socket socket;
        DataOutputStream out;
        DataInputStream in;

        Server() throws IOException {
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            server.setSoTimeout(10000);
            Service.getInstance().connect("socket://localhost:" + server.getLocalPort());
            accept();
        }

        void accept() throws IOException {
            socket = server.accept();
            socket.setSoTimeout(10000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
        }

        /** A message id (none when negative), then each value as its type says: b, s or i. */
        void send(int id, String types, int... values) throws IOException {
            if (id >= 0) {
                out.writeByte(id);
            }
            for (int i = 0; i < values.length; i++) {
                char t = types.charAt(i);
                if (t == 'b') {
                    out.writeByte(values[i]);
                } else if (t == 's') {
                    out.writeShort(values[i]);
                } else {
                    out.writeInt(values[i]);
                }
            }
            out.flush();
        }

        /** Reads client messages until one with this id; the others are skipped by their fields. */
        void expect(int id) throws IOException {
            String[] fields = { "", "u", "", "s", "sbb", "b", "", "" };
            for (int cmd = in.readByte(); cmd != id; cmd = in.readByte()) {
                for (char t : fields[cmd].toCharArray()) {
                    if (t == 'u') {
                        in.readUTF();
                    } else if (t == 's') {
                        in.readShort();
                    } else {
                        in.readByte();
                    }
                }
            }
        }

        void close() throws IOException {
            Service.getInstance().disconnect();
            socket.close();
            server.close();
        }
    }
}
