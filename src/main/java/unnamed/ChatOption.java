/*
 * Menu action that opens the shared chat input in its native text box.
 */
package unnamed;

final class ChatOption implements Action {

    private final BattleScene scene;

    ChatOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        GameAssets.chatInput.open();
    }
}
