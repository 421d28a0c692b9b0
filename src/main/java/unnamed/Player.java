/*
 * A fighter on the terrain. update() runs every frame to walk toward a target x, fall onto the
 * ground and drown below the bottom line. It also times the celebration hop and refreshes the busy
 * flag, the HP percentage and the off-screen marker. During the local player's turn, handleInput
 * turns held keys and touches into walking, aiming and charging; releasing the charge sends the
 * shot to the service and fires it locally. inputLocked and shooting are static, so they gate
 * input for every player at once.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

class Player extends Target {

    static boolean inputLocked;
    static boolean shooting;
    int index;
    int hp;
    boolean busy;
    int moveUsed;
    boolean showMarker;
    byte state;
    boolean waiting;
    boolean teamOne;
    boolean actionEnabled;
    String name;
    /**
     * Eight item slots; -1 marks an empty one.
     */
    int[] items = { -1, -1, -1, -1, -1, -1, -1, -1 };
    int usedItem;
    boolean specialAvailable;
    boolean specialUsed;
    boolean moving;
    boolean showFlag;
    boolean ready;
    byte charge;
    int power;
    byte secondCharge;
    int secondPower;
    boolean doubleShot;
    int hpPercent;
    int angle;
    int targetX;
    boolean firstCharged;
    private boolean walked;
    private int hop;

    /** Players start in the air, so busy until they land. */
    Player(int index, String name, int x, int hp, boolean teamOne) {
        this.index = index;
        this.name = name;
        this.x = x;
        this.hp = hp;
        this.teamOne = teamOne;
        usedItem = -1;
        actionEnabled = true;
        specialAvailable = true;
        busy = true;
        // Starts aiming toward the middle: 45 on the left half, 135 on the right half.
        angle = x < Terrain.width / 2 ? 45 : 135;
    }

    void handleInput() {
        boolean[] press = MainCanvas.keyPress;
        // The one-shot flags for these five slots are consumed on every call, even when input is
        // then ignored; this method acts only on the hold flags.
        press[2] = press[4] = press[5] = press[6] = press[8] = false;
        if (!PlayerManager.isMyTurn() || hp <= 0 || !actionEnabled || waiting || shooting || inputLocked) {
            return;
        }
        boolean[] hold = MainCanvas.keyHold;
        boolean touch = MainCanvas.pointerDown;
        boolean left = touch && MainCanvas.isPointerIn(BattleScene.btnLeftX, BattleScene.btnLeftY, 20, 20);
        boolean right = touch && MainCanvas.isPointerIn(BattleScene.btnRightX, BattleScene.btnRightY, 20, 20);
        boolean fireHeld = touch && MainCanvas.isPointerIn(BattleScene.btnUpX, BattleScene.btnUpY, 40, 40);
        if (touch && !left && !right && !fireHeld) {
            // A touch away from the buttons aims from the body centre, 8 px above the feet, toward
            // the pointer in world coordinates. Results below -90 become 180 and other negatives
            // become 0, so the aim stays in the upper half.
            int a = Util.angleOf(MainCanvas.pointerX + Camera.offsetX - x,
                    y - 8 - MainCanvas.pointerY - Camera.offsetY);
            angle = a < -90 ? 180 : a < 0 ? 0 : a;
        }
        left |= hold[4];
        right |= hold[6];
        fireHeld |= hold[5];

        // Walking needs solid ground under the feet and stops after 60 successful steps until
        // moveUsed is reset.
        if ((left || right) && moveUsed < 60 && Terrain.isSolid(x, y + 1)) {
            if (step(left ? -1 : 1)) {
                moveUsed++;
                walked = true;
            }
        } else if (walked) {
            walked = false;
            Service.getInstance().move(x);
        }
        if (hold[2] && angle != 90) {
            // Up moves the aim one degree per frame toward 90 from either side.
            angle += angle < 90 ? 1 : -1;
        }
        if (hold[8]) {
            // Down moves the aim away from 90 and stops at 0 or 180: 30 becomes 29, 150 becomes
            // 151, and 90 becomes 89.
            angle += angle <= 90 ? (angle > 0 ? -1 : 0) : (angle < 180 ? 1 : 0);
        }

        // Holding fire charges one point per frame up to 30. With a double shot, the first release
        // only locks the first charge, and the next hold charges the second.
        if (fireHeld) {
            state = 3;
            if (firstCharged) {
                if (secondCharge < 30) {
                    secondCharge++;
                }
            } else if (charge < 30) {
                charge++;
            }
        } else if (state == 3) {
            state = 0;
            if (doubleShot && !firstCharged) {
                firstCharged = true;
            } else {
                power = charge;
                secondPower = doubleShot ? secondCharge : 0;
                // Without a new turn (the tutorial) the next shot charges from zero again.
                charge = secondCharge = 0;
                firstCharged = false;
                Service.getInstance().shoot(angle, power, secondPower);
                fire(angle, power, secondPower);
            }
        }
    }

    void fire(int angle, int power, int secondPower) {
        this.angle = angle;
        BattleScene.bulletManager.fire(this, angle, power);
        if (secondPower > 0) {
            BattleScene.bulletManager.fire(this, angle, secondPower);
        }
        // Both flags block handleInput until they are cleared.
        shooting = true;
        waiting = true;
    }

    void walkTo(int x) {
        targetX = x;
        moving = true;
    }

    /** One pixel sideways, climbing up to 4 px; turns the aim to the walking side. */
    private boolean step(int dir) {
        // Turns the aim toward the walking direction: walking left while aiming at 45 gives 135.
        if (dir < 0 == angle < 90) {
            angle = 180 - angle;
        }
        int nx = x + dir;
        int up = 0;
        // Climbs up to 4 px to reach a free spot; a taller wall blocks the step.
        while (Terrain.isSolid(nx, y - up)) {
            if (++up > 4) {
                return false;
            }
        }
        if (nx < 0 || nx >= Terrain.width) {
            return false;
        }
        x = nx;
        y -= up;
        return true;
    }

    void update() {
        // walkTo movement ends on reaching the target or when a step is blocked.
        if (moving && (x == targetX || !step(x < targetX ? 1 : -1))) {
            moving = false;
        }
        // Falls in 1 px steps so it lands exactly on the ground; a drowned player sinks a little.
        int fall = 0;
        // At most 4 px a frame; the fall stops 20 px below bottomY.
        while (fall < 4 && y < Terrain.bottomY + 20 && !Terrain.isSolid(x, y + 1)) {
            y++;
            fall++;
        }
        // Any position below bottomY counts as drowned and sets hp to 0.
        if (y > Terrain.bottomY) {
            hp = 0;
        }
        // The celebration lasts until hop reaches 41, then the player returns to state 0.
        if (state == 5 && ++hop > 40) {
            state = 0;
        }
        busy = fall > 0 || moving || state == 5;
        int full = PlayerManager.startHps[index];
        // Example: hp 150 of a starting 200 gives 75. A starting value of 0 gives 0 instead of
        // dividing by zero.
        hpPercent = full == 0 ? 0 : hp * 100 / full;
        // The marker is shown only for a living player whose position lies outside the current
        // view.
        showMarker = hp > 0 && (x < Camera.offsetX || x >= Camera.offsetX + MainCanvas.width
                || y < Camera.offsetY || y >= Camera.offsetY + MainCanvas.height);
    }

    void useItem(int item, boolean tutorial, int slot) {
        usedItem = item;
        // The slot is emptied; in the tutorial the use is not sent to the server.
        items[slot] = -1;
        MainCanvas.battleScreen.showFloatingText(name, MainCanvas.width / 2, MainCanvas.height / 2,
                new ItemIcon(item));
        if (!tutorial) {
            Service.getInstance().useItem(item);
        }
    }

    void celebrate() {
        state = 5;
        hop = 0;
        busy = true;
    }

    void paint(Graphics g) {
        // While celebrating, the body bobs 0 to 5 px up and back over each 10 frames: hop 3 lifts
        // it 3 px.
        int top = y - 16 - (state == 5 ? 5 - Math.abs(hop % 10 - 5) : 0);
        g.setColor(hp <= 0 ? 0x808080 : teamOne ? 0x3060E0 : 0xE04030);
        g.fillRect(x - 6, top, 12, 16);
        if (PlayerManager.currentIndex == index) {
            double r = Math.toRadians(angle);
            g.setColor(0xFFFFFF);
            g.drawLine(x, top + 8, x + (int) (Math.cos(r) * 20), top + 8 - (int) (Math.sin(r) * 20));
        }
        g.setColor(0);
        g.fillRect(x - 10, top - 5, 20, 3);
        g.setColor(0x00E000);
        // The bar is 20 px wide, so 100 % fills it and 50 % fills 10 px.
        g.fillRect(x - 10, top - 5, hpPercent / 5, 3);
        if (ready) {
            // When ready, a small tick mark is drawn to the right of the HP bar.
            g.drawLine(x + 11, top - 4, x + 13, top - 2);
            g.drawLine(x + 13, top - 2, x + 17, top - 7);
        }
        Fonts.normal.drawString(g, name, x, top - 20, 2);
    }
}
