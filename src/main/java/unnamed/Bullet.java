package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Positions and speeds are in hundredths of a pixel. Speed is 50 per power point and gravity 30 a
 * frame, so power 30 at 45 degrees lands about 750 px away on flat ground.
 */
final class Bullet extends Target {

    private int fx;
    private int fy;
    private int vx;
    private int vy;

    Bullet(int x, int y, int angle, int power) {
        this.x = x;
        this.y = y;
        fx = x * 100;
        fy = y * 100;
        double r = Math.toRadians(angle);
        vx = (int) (Math.cos(r) * power * 50);
        vy = -(int) (Math.sin(r) * power * 50);
    }

    /** Returns false once the bullet has left the map or exploded. */
    boolean update() {
        vx += BattleScene.windX;
        vy += 30;
        int n = Math.max(Math.abs(vx), Math.abs(vy)) / 100 + 1;
        for (int i = 1; i <= n; i++) {
            x = (fx + vx * i / n) / 100;
            y = (fy + vy * i / n) / 100;
            if (x < 0 || x >= Terrain.width || y >= Terrain.height) {
                return false;
            }
            if (Terrain.isSolid(x, y) || hitsPlayer()) {
                explode();
                return false;
            }
        }
        fx += vx;
        fy += vy;
        return true;
    }

    private boolean hitsPlayer() {
        for (int i = 0; i < PlayerManager.maxPlayers; i++) {
            Player p = PlayerManager.players[i];
            if (p != null && p.hp > 0 && Math.abs(p.x - x) <= 8 && Math.abs(p.y - 8 - y) <= 8) {
                // A direct hit bursts at the body centre, deep enough to drop the player in.
                x = p.x;
                y = p.y - 8;
                return true;
            }
        }
        return false;
    }

    private void explode() {
        BattleScene.terrain.addHole(x, y, (byte) 57);
        for (int i = 0; i < PlayerManager.maxPlayers; i++) {
            Player p = PlayerManager.players[i];
            if (p == null || p.hp <= 0) {
                continue;
            }
            int dx = p.x - x;
            int dy = p.y - 8 - y;
            int damage = 40 - (int) Math.sqrt(dx * dx + dy * dy);
            if (damage > 0) {
                p.hp = Math.max(0, p.hp - damage);
                BattleScene.effectLayer.add(p.x, p.y - 20, "-" + damage);
            }
        }
        BattleScene.hitEffectActive = true;
        BattleScene.hitX = x;
        BattleScene.hitY = y;
    }

    void paint(Graphics g) {
        g.setColor(0);
        g.fillArc(x - 3, y - 3, 6, 6, 0, 360);
    }
}
