/*
 * Menu action that opens the battle scene's item panel, passing true.
 */
package unnamed;

final class ItemsOption implements Action {

    private final BattleScene scene;

    ItemsOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        BattleScene.openItemPanel(scene, true);
    }
}
