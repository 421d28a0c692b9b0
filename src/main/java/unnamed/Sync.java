package unnamed;

public final class Sync {

    // The reader thread waits on it in BattleScene.yieldFrameSkip(); the canvas loop notifies.
    public static final Object lock = new Object();
}
