/*
 * Menu action that toggles the team icons paintPlayers draws beside every player.
 */
package unnamed;

final class TeamIconOption implements Action {

    private final BattleScene scene;

    TeamIconOption(BattleScene scene) {
        this.scene = scene;
    }

    public void perform() {
        PlayerManager.teamIcons = !PlayerManager.teamIcons;
    }
}
