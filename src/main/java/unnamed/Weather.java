/*
 * Simulates rain in mode 0, and slower, jittering flakes in any other mode, as points relative to
 * the view. init must run first because it allocates the arrays. update moves and wraps the points
 * each frame. The paint methods split the points between the layer behind and the layer in front.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

final class Weather {

    int density = 50;
    private int mode;
    // Drop positions relative to the view's top left.
    private int[] dropX;
    private int[] dropY;

    void init(int mode) {
        this.mode = mode;
        // density is read only here, so changing it later does not resize the arrays.
        dropX = new int[density];
        dropY = new int[density];
        for (int idx = 0; idx < density; idx++) {
            dropX[idx] = Util.random(0, MainCanvas.width - 1);
            dropY[idx] = Util.random(0, MainCanvas.height - 1);
        }
    }

    void update() {
        int w = MainCanvas.width;
        for (int idx = 0; idx < dropX.length; idx++) {
            if (mode == 0) {
                dropY[idx] += 10;
                dropX[idx] += BattleScene.windX;
            } else {
                dropY[idx] += 2;
                // Flakes drift with a third of the wind plus a random step of -1, 0 or 1.
                dropX[idx] += BattleScene.windX / 3 + Util.random(-1, 1);
            }
            if (dropY[idx] >= MainCanvas.height) {
                // A point that falls past the bottom of the view reenters from the top.
                dropY[idx] -= MainCanvas.height;
            }
            // The double modulo keeps x positive. With w 240, -5 becomes (-5 + 240) % 240 = 235.
            dropX[idx] = (dropX[idx] % w + w) % w;
        }
    }

    void paintBack(Graphics g) {
        drawHalf(g, 0);
    }

    void paintFront(Graphics g) {
        drawHalf(g, 1);
    }

    private void drawHalf(Graphics g, int first) {
        g.setColor(mode == 0 ? 0xA0C8FF : 0xFFFFFF);
        // Even points are drawn by paintBack and odd points by paintFront, so each point is drawn
        // once per frame.
        for (int idx = first; idx < dropX.length; idx += 2) {
            int x = Camera.offsetX + dropX[idx];
            int y = Camera.offsetY + dropY[idx];
            if (mode == 0) {
                // Each streak runs 8 px up and leans against the wind.
                g.drawLine(x, y, x - BattleScene.windX, y - 8);
            } else {
                g.fillRect(x, y, 2, 2);
            }
        }
    }
}
