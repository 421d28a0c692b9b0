/*
 * Menu action that marks the local player's special as used and sets its double-shot flag.
 * startTurn clears that flag again.
 */
package unnamed;

final class SpecialOption implements Action {

    private final BattleScene scene;

    SpecialOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        Player me = PlayerManager.players[BattleScene.myIndex];
        me.specialUsed = true;
        me.doubleShot = true;
    }
}
