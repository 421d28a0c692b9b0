package unnamed;

public final class Sync {

    // The reader thread waits on it in BattleScene.waitForFrame(); the canvas loop notifies.
    public static final Object lock = new Object();
}
