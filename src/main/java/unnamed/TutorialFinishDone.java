/*
 * Action that ends the tutorial: it clears the flag, releases the battle scene, makes the room
 * current, then shows the start menu.
 */
package unnamed;

import coreLG.MainCanvas;

final class TutorialFinishDone implements Action {

    private final BattleScene scene;

    TutorialFinishDone(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        BattleScene.tutorial = false;
        BattleScene.release();
        MainCanvas.room.refresh();
        MainCanvas.showStartMenu();
    }
}
