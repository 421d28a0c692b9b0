/*
 * Menu action that spends one of the scene's remaining actions, asks the server to skip, and marks
 * the local player as waiting.
 */
package unnamed;

final class SkipOption implements Action {

    private final BattleScene scene;

    SkipOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        scene.actionsLeft--;
        Service.getInstance().skipTurn();
        PlayerManager.players[BattleScene.myIndex].waiting = true;
    }
}
