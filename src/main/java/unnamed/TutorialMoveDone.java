/*
 * Action that sets BattleScene.tutorialStep to 2, the step after the movement prompt.
 */
package unnamed;

final class TutorialMoveDone implements Action {

    private final BattleScene scene;

    TutorialMoveDone(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        BattleScene.tutorialStep = 2;
    }
}
