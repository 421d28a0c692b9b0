/*
 * Menu action that leaves the battle on the server, releases the battle scene and shows the room
 * again.
 */
package unnamed;

import coreLG.MainCanvas;

final class QuitOption implements Action {

    private final BattleScene scene;

    QuitOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        Service.getInstance().leaveBattle();
        BattleScene.release();
        MainCanvas.room.refresh();
    }
}
