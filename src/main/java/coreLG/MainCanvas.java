/*
 * Hosts the game's single full-screen canvas and the loop that drives everything else. The
 * constructor records screen size and builds the shared menu, room and battle screens, and the
 * room is shown first. Each pass of run() routes input to exactly one owner (an open dialog, then
 * a visible menu, else the current screen). It then updates and synchronously paints the current
 * screen and sleeps 50 ms. Platform key and pointer callbacks only set the static flags that the
 * loop reads on its next pass.
 */
package coreLG;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.BattleScene;
import unnamed.Dialog;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.PlayOption;
import unnamed.RoomScreen;
import unnamed.Sync;
import unnamed.Text;
import unnamed.TutorialOption;

/**
 * Every field is static, so any class can reach the active screen, the input state and the screen
 * size without holding a reference.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public static MainCanvas instance;
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
    public static boolean touchScreen;
    public static int tick;
    public static int waitTicks;
    public static boolean forceRepaint;
    /**
     * The 14 slots follow BaseScreen.keyIndex; keyPress is a one-shot flag cleared by whoever
     * consumes it, while keyHold stays set until the key is released.
     */
    public static boolean[] keyPress = new boolean[14];
    public static boolean[] keyHold = new boolean[14];
    /**
     * pointerPressed is true for only one loop pass after a touch, while pointerDown stays true
     * until the pointer is lifted.
     */
    public static boolean pointerPressed;
    public static boolean pointerDown;
    public static int pointerX;
    public static int pointerY;
    public static BaseScreen currentScreen;
    public static BattleScene battleScreen;
    public static RoomScreen room;
    public static Menu menu;
    public static Dialog dialog;

    public MainCanvas() {
        instance = this;
        setFullScreenMode(true);
        width = BaseScreen.screenWidth = getWidth();
        height = BaseScreen.screenHeight = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        touchScreen = hasPointerEvents();
        menu = new Menu();
        room = new RoomScreen();
        battleScreen = new BattleScene();
        currentScreen = room;
    }

    public static void setScreen(BaseScreen s) {
        // The old screen's hide() clears every key flag, so a key still held does not carry over
        // into the new screen.
        currentScreen.hide();
        currentScreen = s;
    }

    public static void showDialog(String text, Action done) {
        // Any open dialog is replaced; while dialog is non-null it takes all input ahead of the
        // menu and the screen.
        dialog = new Dialog(text, done);
    }

    public static void showAlert(String text) {
        showDialog(text, null);
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // The rectangle is half-open: with x = 10 and w = 20, pointer x values 10 to 29 hit and 30
        // does not.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static void showStartMenu() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Text.playText(), new PlayOption()));
        items.addElement(new MenuItem(Text.tutorialText(), new TutorialOption()));
        menu.show(items);
    }

    public void run() {
        while (true) {
            tick++;
            waitTicks++;
            if (dialog != null) {
                dialog.updateInput();
            } else if (menu.showing) {
                menu.updateInput();
            } else {
                currentScreen.updateInput();
            }
            // The screen updates even while a dialog or menu holds input, so the game keeps
            // running underneath.
            currentScreen.update();
            repaint();
            // serviceRepaints waits for paint to finish, so this frame is fully drawn before the
            // tap flag is reset and the waiting thread is released.
            serviceRepaints();
            pointerPressed = false;
            // The server update has been on screen for a frame: release the reader thread
            // waiting in BattleScene.waitForFrame().
            if (forceRepaint && waitTicks > 1) {
                forceRepaint = false;
                synchronized (Sync.lock) {
                    Sync.lock.notifyAll();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void paint(Graphics g) {
        currentScreen.paint(g);
        if (menu.showing) {
            // Screens may leave a world translation or clip on the Graphics; resetting both puts
            // the menu in fixed screen coordinates over the whole display.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, width, height);
            menu.paint(g);
        }
    }

    protected void keyPressed(int code) {
        currentScreen.keyPressed(code);
    }

    protected void keyReleased(int code) {
        // Releasing a key clears only its hold flag; a press that has not yet been consumed stays
        // set.
        int i = BaseScreen.keyIndex(code);
        if (i >= 0) {
            keyHold[i] = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerPressed = true;
        pointerDown = true;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
    }

    protected void showNotify() {
        BaseScreen.keysLocked = false;
    }

    protected void hideNotify() {
        BaseScreen.keysLocked = true;
    }
}
