/*
 * Action that sets BattleScene.tutorialStep to 1, the step after the intro prompt.
 */
package unnamed;

final class TutorialIntroDone implements Action {

    private final BattleScene scene;

    TutorialIntroDone(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        BattleScene.tutorialStep = 1;
    }
}
