/*
 * Lobby screen that owns the eight room seats and draws them as numbered rows. The network reader
 * and the tutorial overwrite those seats in place.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RoomScreen extends BaseScreen {

    public Vector members = new Vector();

    public RoomScreen() {
        // Exactly eight seats are created here, so code elsewhere can call elementAt for any index
        // from 0 to 7.
        for (int idx = 0; idx < 8; idx++) {
            members.addElement(new RoomMember());
        }
    }

    /**
     * Returns the name of the first seat with this id, or an empty string when no seat matches.
     */
    public String getName(int id) {
        for (int idx = 0; idx < 8; idx++) {
            RoomMember m = (RoomMember) members.elementAt(idx);
            if (m.id == id) {
                return m.name;
            }
        }
        return "";
    }

    /**
     * Only makes this the current screen, so the rows redraw from whatever the seats hold now.
     */
    public void refresh() {
        MainCanvas.setScreen(this);
    }

    public void update() {
    }

    public void updateInput() {
    }

    public void paint(Graphics g) {
        g.setColor(0x1E3C5A);
        g.fillRect(0, 0, screenWidth, screenHeight);
        paintTitle(g, 20, 4, 140, Text.roomTitle());
        // Splits the height below the 45 px title area into eight rows. A height of 320 gives 270
        // / 8 = 33 px per row.
        int rowHeight = (screenHeight - 50) / 8;
        for (int idx = 0; idx < 8; idx++) {
            RoomMember m = (RoomMember) members.elementAt(idx);
            int y = 45 + idx * rowHeight;
            g.setColor(0x3C6E96);
            g.fillRoundRect(20, y, screenWidth - 40, rowHeight - 4, 6, 6);
            // Empty seats show "-". The text is centred in the row's box, which is 4 px shorter
            // than the row.
            Fonts.normal.drawString(g, (idx + 1) + ". " + (m.id == -1 ? "-" : m.name), 30,
                    y + (rowHeight - 4 - Fonts.base.getHeight()) / 2, 0);
        }
        if (MainCanvas.dialog != null) {
            paintDialog(g);
        }
    }
}
