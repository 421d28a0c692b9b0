package unnamed;

final class Mine {

    int id;
    int x;
    int y;
    boolean exploded;

    Mine(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    void update() {
        if (exploded) {
            new Effect(x, y, (byte) 8);
            BattleScene.mines.removeElement(this);
            return;
        }
        // Falls up to 4 px a frame, one pixel at a time so it stops on the ground.
        for (int step = 0; step < 4 && y < Terrain.height && !Terrain.isSolid(x, y + 1); step++) {
            y++;
        }
    }
}
