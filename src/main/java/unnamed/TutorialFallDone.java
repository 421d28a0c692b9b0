/*
 * Action that sets BattleScene.tutorialStep to 3, the step after the fall prompt.
 */
package unnamed;

final class TutorialFallDone implements Action {

    private final BattleScene scene;

    TutorialFallDone(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        BattleScene.tutorialStep = 3;
    }
}
