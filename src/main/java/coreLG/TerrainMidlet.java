/*
 * Entry point of the application. On its first start it reads the server address, shows the main
 * canvas, starts the canvas loop on its own thread and opens the start menu. On destroy it closes
 * the shared service connection.
 */
package coreLG;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.RoomMember;
import unnamed.Service;

public final class TerrainMidlet extends MIDlet {

    public static RoomMember account;
    public static Display display;
    public static String serverUrl;

    protected void startApp() {
        // startApp runs again after every pause; only the first call sets up.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        // Read from the application's descriptor properties; when the property is absent, a local
        // socket address is used instead.
        serverUrl = getAppProperty("Server-URL");
        if (serverUrl == null) {
            serverUrl = "socket://localhost:9090";
        }
        MainCanvas canvas = new MainCanvas();
        display.setCurrent(canvas);
        new Thread(canvas).start();
        // The menu is only marked as showing here; the loop thread started just above paints it
        // and handles its input.
        MainCanvas.showStartMenu();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Service.getInstance().disconnect();
    }
}
