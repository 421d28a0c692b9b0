/*
 * Start-menu action that connects the shared service to the server address read at startup.
 */
package unnamed;

import coreLG.TerrainMidlet;

public final class PlayOption implements Action {

    public void perform() {
        Service.getInstance().connect(TerrainMidlet.serverUrl);
    }
}
