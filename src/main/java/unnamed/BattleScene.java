/*
 * Runs the battle screen of a turn-based artillery match. startMatch builds a fresh terrain,
 * player table, bullet manager, effect lists, HUD, camera and optional weather into static fields.
 * After that, update advances all of them once per tick and paint draws them in a fixed
 * back-to-front order. updateInput splits on Camera.mode: mode 0 scrolls the view freely, while
 * other modes handle chat, the result screen, the item panel and the action menu before passing
 * input to the local player. The static server-side updates change state and then block in
 * waitForFrame until returnToRoom notifies Sync.lock, and release drops the shared fields so
 * startMatch must run again before update or paint.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Subclass of BaseScreen; keyPressed forwards to it, and the key-clearing and layout statics used
 * throughout come from it.
 */
public final class BattleScene extends BaseScreen {

    public static byte mode = 0;
    /**
     * While set, paint grows a white circle from the screen centre each frame. When the circle is
     * done it spawns seven type-7 effects at ringPositions(flashX, flashY) and clears the flag.
     */
    public static boolean flashActive;
    /**
     * Each of these four burst flags makes paint spawn an effect on every even effectTick around
     * its own coordinates, until effectTick reaches that burst's limit.
     */
    public static boolean hitEffectActive;
    public static boolean smokeEffectActive;
    public static boolean fireEffectActive;
    public static boolean sparkEffectActive;
    /**
     * flashSize is the circle's diameter and grows by 60 per frame, while flashRadius grows by 30,
     * so the circle stays centred on the screen centre.
     */
    private int flashSize;
    private int flashRadius;
    /**
     * Shared by the hit, smoke, fire and spark bursts. Each active burst adds one to it per frame,
     * and it returns to 0 when a burst ends.
     */
    private int effectTick = 0;
    public static int flashX;
    public static int flashY;
    public static int hitY;
    public static int hitX;
    public static int smokeX;
    public static int smokeY;
    public static int fireX;
    public static int fireY;
    public static int sparkX;
    public static int sparkY;
    public static Image fighterImage;
    public static Image modeImage;
    public static Image lock2Image;
    public static Image lockImage;
    public static Image crosshairImage;
    public static Image popupRoundImage;
    public static Image itemImage;
    public static Image teamImage;
    public static Image logoImage;
    public static Image logo2Image;
    public static Image rankImage;
    public static Image menuBackground;
    public static Image mapPositionImage;
    public static Image defaultIcon;
    public static Image redArrowImage;
    public static Image statImage;
    public static Image trsImage;
    public static Image iconImage;
    public static Image chatImage;
    public static Image transparentImage;
    public static Image menuArrowImage;
    private static Image windImage;
    private static Image wind2Image;
    private static Image button2Image;
    private static Image button1Image;
    private static Image button3Image;
    /**
     * Nine slots, of which the static block fills indices 0 to 4.
     */
    public static Image[] miscImages = new Image[9];
    public static Image[] messageImages = new Image[2];
    /**
     * Mines added by addSprite and marked exploded by finishSprite. update and paint skip null
     * entries, and startMatch replaces the vector.
     */
    public static Vector mines = new Vector();
    public static Terrain terrain;
    public static PlayerManager playerManager;
    public static Camera camera;
    public static BulletManager bulletManager;
    /**
     * Effect objects updated in update and painted in paint, in vector order. startMatch replaces
     * it and release nulls it.
     */
    public static Vector effects;
    public static EffectLayer effectLayer;
    public static Hud hud;
    /**
     * Raw wind vector set by setWind, which also derives windAngle and windForce from it for the
     * gauge.
     */
    public static int windX;
    private static int windY;
    public static boolean tutorial;
    /**
     * Ticks once per update and wraps to 0 after passing 10000. paint uses it to blink the red
     * alert frame.
     */
    public static int frameCounter;
    private static Image angleImage;
    public static SpriteSheet barSprites;
    public static boolean fogEnabled;
    /**
     * Amount shown under the result text once endRound has run.
     */
    private int reward;
    /**
     * Screen y of the reward line. It rises one pixel per update while rewardRising is set.
     */
    private int rewardY = -100;
    public static String resultText;
    private boolean rewardRising;
    /**
     * Set to 3 by startMatch. The skip option appears in the action menu only while it is above 0.
     */
    int actionsLeft;
    private boolean itemPanelOpen;
    /**
     * Index into the local player's items array. Keys move it by 4 per row and wrap it left and
     * right, and touch sets it from the tapped cell.
     */
    private static int selectedItem;
    /**
     * Slot of the local player in PlayerManager.players, used for input, bars, items and the
     * blinded flag.
     */
    public static byte myIndex;
    /**
     * FIFO of formatted chat lines. Only the head is drawn, and it is dropped when chatTimer
     * counts down to 0.
     */
    private Vector chatMessages = new Vector();
    private int chatTimer;
    /**
     * Frames each chat line stays on screen before the next one replaces it.
     */
    private int chatDuration = 40;
    private Weather weather;
    /**
     * Counts down once per update. While it is above 0, confirming chat clears the input without
     * sending it.
     */
    private int chatCooldown = 0;
    /**
     * Set when the chat icon is tapped, so the next non-empty input is sent without a confirm key.
     */
    private boolean sendChatPending;
    /**
     * The floating text rises 2 px per painted frame and disappears after 100 frames, a climb of
     * 200 px.
     */
    private boolean floatingTextActive;
    private String floatingText = "";
    private int floatingX;
    private int floatingY;
    private int floatingTick;
    private ItemIcon floatingIcon;
    public static boolean started;
    /**
     * update sets this to -1 as it opens a step's dialog, so each dialog opens only once until the
     * step is set again.
     */
    public static int tutorialStep;
    /**
     * When set, paint covers the terrain in white, but mines, players and everything after them
     * are still drawn on top.
     */
    public static boolean blinded;
    /**
     * Button positions are recomputed by paint on touch screens during the local player's turn.
     */
    public static int btnLeftX;
    public static int btnLeftY;
    public static int btnRightX;
    public static int btnRightY;
    public static int btnUpX;
    public static int btnUpY;
    private static Image arrowImage;
    private static int windAngle;
    private static int windForce;
    /**
     * Inset of the pulsing wind arc. windShrinking flips at the ends, so paint moves it through
     * the range -1 to 6 and back.
     */
    private int windPulse;
    private boolean windShrinking;

    static {
        // Most GUI images come from the /gui/gui pack. The wind images and the arrow are read
        // straight from the resource root.
        ImagePack loader = new ImagePack("/gui/gui");
        fighterImage = loader.load("fighter.png");
        modeImage = loader.load("mode.png");
        lock2Image = loader.load("lock2.png");
        lockImage = loader.load("lock.png");
        crosshairImage = loader.load("hongTam.png");
        popupRoundImage = loader.load("popupRound.png");
        itemImage = loader.load("item.png");
        teamImage = loader.load("team.png");
        logoImage = loader.load("logoGame.png");
        miscImages[0] = loader.load("on.png");
        miscImages[1] = loader.load("off.png");
        miscImages[2] = loader.load("r2.png");
        miscImages[3] = loader.load("arrowup.png");
        miscImages[4] = loader.load("tile1.png");
        rankImage = loader.load("quanham.png");
        menuBackground = loader.load("menubg.png");
        mapPositionImage = loader.load("curMapPos.png");
        defaultIcon = GameAssets.defaultIcon;
        redArrowImage = loader.load("arrowRed.png");
        statImage = loader.load("stat.png");
        trsImage = loader.load("trs.png");
        iconImage = loader.load("icon.png");
        angleImage = loader.load("angle.png");
        // Bar strip cut into 53x12 frames. paint uses frames 0 to 5 as fills and backgrounds for
        // the move, power and hp bars.
        barSprites = new SpriteSheet(loader.load("bar.png"), 53, 12);
        chatImage = loader.load("chat.png");
        transparentImage = loader.load("transparent.png");
        messageImages[0] = loader.load("msg0.png");
        messageImages[1] = loader.load("msg1.png");
        logo2Image = loader.load("logo_2.png");
        menuArrowImage = loader.load("arrowMenu.png");
        button2Image = loader.load("nut2.png");
        button1Image = loader.load("nut1.png");
        button3Image = loader.load("nut3.png");
        // An IOException while loading the wind images is only printed, and the static setup
        // carries on.
        try {
            windImage = Image.createImage("/wind.png");
            wind2Image = Image.createImage("/wind2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        frameCounter = 0;
        fogEnabled = false;
        resultText = "";

        try {
            arrowImage = Image.createImage("/arrow.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Nulls the shared match objects and the terrain cache and asks for a garbage collection.
     * update and paint dereference these fields, so startMatch must run first.
     */
    public static void release() {
        terrain = null;
        playerManager = null;
        camera = null;
        bulletManager = null;
        effects = null;
        hud = null;
        Terrain.cache = null;
        System.gc();
    }

    /**
     * The player arrays are reallocated at maxPlayers before setup() fills them. A nonzero
     * teamBonus is shown as a floating text.
     */
    public final void startMatch(byte map, byte turnTime, short[] xs, short[] hps, short[] teams, int teamBonus) {
        fogEnabled = false;
        rewardRising = false;
        resultText = "";

        // Resets the per-match skip allowance that showActionMenu checks.
        actionsLeft = 3;
        started = true;
        terrain = new Terrain();

        playerManager = new PlayerManager();
        // The PlayerManager arrays are static, so a new match must replace them before setup fills
        // them for the new player list.
        PlayerManager.players = new Player[PlayerManager.maxPlayers];
        PlayerManager.markerX = new int[PlayerManager.maxPlayers];
        PlayerManager.markerY = new int[PlayerManager.maxPlayers];
        PlayerManager.markerIndex = new int[PlayerManager.maxPlayers];
        PlayerManager.startHps = new short[PlayerManager.maxPlayers];
        PlayerManager.startTeams = new short[PlayerManager.maxPlayers];
        Player.inputLocked = false;

        bulletManager = new BulletManager();

        effects = new Vector();

        effectLayer = new EffectLayer();

        mines = new Vector();

        hud = new Hud();
        if (teamBonus != 0) {
            MainCanvas.battleScreen.showFloatingText("+" + teamBonus + " điểm đồng đội", MainCanvas.width / 2,
                    MainCanvas.height - 50, null);
        }
        // The camera is created after the HUD and before the terrain loads. playerManager.setup
        // runs after both, and the camera then focuses on the local player.
        camera = new Camera();

        hud.init(turnTime);
        // The terrain must load before the weather block, because the gameType 10 branch reads
        // terrain.mapId.
        terrain.load(map);

        System.gc();
        this.weather = null;
        // gameType 2 uses weather mode 0 at its default density. gameType 10 uses mode 1, with
        // density overridden for map ids 34, 35, 38 and 39 and left at its default for any other
        // map.
        if (Session.gameType == 2) {

            this.weather = new Weather();
            this.weather.init(0);
        }
        if (Session.gameType == 10) {

            this.weather = new Weather();
            if (terrain.mapId == 34) {
                this.weather.density = 35;
            }
            if (terrain.mapId == 35) {
                this.weather.density = 30;
            }
            if (terrain.mapId == 38) {
                this.weather.density = 80;
            }
            if (terrain.mapId == 39) {
                this.weather.density = 0;
            }
            this.weather.init(1);
        }
        // Placement and hp data go to PlayerManager only after the terrain, camera and weather
        // exist.
        playerManager.setup(xs, hps, teams);

        camera.focusOnPlayer(myIndex);
        blinded = false;
    }

    public final void updateInput() {
        // Checked before the camera-mode split, so a tap in the top-left 50x50 square while the
        // item panel is open closes the panel and shows the action menu in any mode.
        if (MainCanvas.pointerPressed) {
            if (this.itemPanelOpen && MainCanvas.isPointerIn(0, 0, 50, 50)) {
                this.itemPanelOpen = false;
                showActionMenu();
            }
        }
        // Mode 0 is free camera. Held keys 2, 8, 4 and 6 set a scroll speed of 20 px per axis,
        // unless BaseScreen keys are locked.
        if (Camera.mode == 0) {
            if (!BaseScreen.keysLocked) {
                if (MainCanvas.keyHold[2]) {
                    Camera.scrollY = -20;
                }
                if (MainCanvas.keyHold[8]) {
                    Camera.scrollY = 20;
                }
                if (MainCanvas.keyHold[4]) {
                    Camera.scrollX = -20;
                }
                if (MainCanvas.keyHold[6]) {
                    Camera.scrollX = 20;
                }
            }
            // Touch zones are a 50x50 square at the middle of each side edge and a 60x60 square at
            // the middle of the top and bottom edges. Each zone scrolls toward its edge.
            if (MainCanvas.touchScreen && MainCanvas.pointerDown) {
                if (MainCanvas.isPointerIn(0, MainCanvas.height / 2 - 25, 50, 50)) {
                    Camera.scrollX = -20;
                }
                if (MainCanvas.isPointerIn(MainCanvas.width - 50, MainCanvas.height / 2 - 25, 50, 50)) {
                    Camera.scrollX = 20;
                }
                if (MainCanvas.isPointerIn(MainCanvas.width / 2 - 30, 0, 60, 60)) {
                    Camera.scrollY = -20;
                }
                if (MainCanvas.isPointerIn(MainCanvas.width / 2 - 30, MainCanvas.height - 60, 60, 60)) {
                    Camera.scrollY = 20;
                }
            }
            // Keys 5, 12 or 13 recentre the view: on the first bullet while BulletManager follows
            // bullets and one exists, otherwise on the player whose turn it is.
            if (MainCanvas.keyPress[5] || MainCanvas.keyPress[12] || MainCanvas.keyPress[13]) {
                if (BulletManager.followBullet && bulletManager.bullets.size() > 0) {
                    camera.focusOnTarget((Target) bulletManager.bullets.elementAt(0));
                } else {
                    camera.focusOnPlayer(PlayerManager.currentIndex);
                }
                BaseScreen.clearKeys();
            }
            // A tap in the top-right 50x50 square recentres the view the same way.
            if (MainCanvas.touchScreen && MainCanvas.pointerPressed) {
                if (MainCanvas.isPointerIn(MainCanvas.width - 50, 0, 50, 50)) {
                    if (Camera.mode == 0) {
                        if (BulletManager.followBullet && bulletManager.bullets.size() > 0) {
                            camera.focusOnTarget((Target) bulletManager.bullets.elementAt(0));
                        } else {
                            camera.focusOnPlayer(PlayerManager.currentIndex);
                        }
                    }
                    BaseScreen.clearKeys();
                }
            }
        } else {
            // Any pending chat text takes priority. The return below means no other play-mode
            // input is handled while the input holds text.
            if (!GameAssets.chatInput.getText().equals("")) {
                if (MainCanvas.keyPress[5] || MainCanvas.keyPress[12] || sendChatPending) {
                    sendChatPending = false;
                    // Sends only when the cooldown has expired, and echoes the line locally with
                    // the own account id. The cooldown then copies chatTimer, so after sending
                    // from idle it is 40 frames.
                    if (chatCooldown == 0) {
                        String s = GameAssets.chatInput.getText();
                        Service.getInstance().sendChat(s);
                        GameAssets.chatInput.setText("");
                        addMessage(TerrainMidlet.account.id,
                                s);
                        chatCooldown = chatTimer;
                    } else {
                        GameAssets.chatInput.setText("");
                    }

                    BaseScreen.clearKeys();
                }
                if (MainCanvas.keyPress[13]) {
                    GameAssets.chatInput.cancel();
                    BaseScreen.clearKeys();
                }
                return;
            }
            // Once resultText is set, a tap above the bottom bar, or key 5, 12 or 13, leaves for
            // the room.
            if (MainCanvas.touchScreen && MainCanvas.pointerPressed && !resultText.equals("")) {
                if (MainCanvas.isPointerIn(0, 0, MainCanvas.width, MainCanvas.height - BaseScreen.bottomBarHeight)) {
                    returnToRoom();
                    BaseScreen.clearKeys();
                    return;
                }
            }
            if (!resultText.equals("")
                    && (MainCanvas.keyPress[5] || MainCanvas.keyPress[12] || MainCanvas.keyPress[13])) {
                returnToRoom();
                BaseScreen.clearKeys();
                return;
            }
            // While the panel is open, its navigation consumes all input and returns. Up and down
            // jump a row of 4 and clamp: with 8 items, index 1 up gives 0 and index 5 down gives
            // 7. Left and right wrap, so index 0 left gives 7.
            if (itemPanelOpen) {
                int len = PlayerManager.players[myIndex].items.length;
                if (MainCanvas.keyPress[2]) {
                    selectedItem -= 4;
                    if (selectedItem < 0) {
                        selectedItem = 0;
                    }
                    BaseScreen.clearKeys();
                }
                if (MainCanvas.keyPress[8]) {
                    selectedItem += 4;
                    if (selectedItem > len - 1) {
                        selectedItem = len - 1;
                    }
                    BaseScreen.clearKeys();
                }
                if (MainCanvas.keyPress[4]) {
                    selectedItem--;
                    if (selectedItem < 0) {
                        selectedItem = len - 1;
                    }
                    BaseScreen.clearKeys();
                }
                if (MainCanvas.keyPress[6]) {
                    selectedItem++;
                    if (selectedItem > len - 1) {
                        selectedItem = 0;
                    }
                    BaseScreen.clearKeys();
                }
                if (MainCanvas.keyPress[5] || MainCanvas.keyPress[12]) {
                    int[] itemList = PlayerManager.players[myIndex].items;
                    // In the tutorial the item is used with the tutorial flag. If usedItem ends up
                    // 0, player 0 also gains 30 hp.
                    if (tutorial) {
                        BaseScreen.clearKeys();
                        PlayerManager.players[myIndex].useItem(itemList[selectedItem], true, selectedItem);
                        if (PlayerManager.players[myIndex].usedItem == 0) {
                            PlayerManager.players[0].hp += 30;
                        }
                        itemPanelOpen = false;
                        return;
                    }
                    // Outside the tutorial, an item is used only if none is used yet this turn,
                    // the slot holds a non-negative id and it is the local player's turn.
                    // Otherwise the panel stays open.
                    if (PlayerManager.players[myIndex].usedItem == -1) {
                        if (itemList[selectedItem] >= 0
                                && itemList[selectedItem] != PlayerManager.players[myIndex].usedItem) {
                            if (PlayerManager.isMyTurn()) {
                                PlayerManager.players[myIndex].useItem(itemList[selectedItem], false, selectedItem);
                                itemPanelOpen = false;
                            }
                        }
                    }
                    BaseScreen.clearKeys();
                }
                // Touch grid origin matches the panel position used by paint. Example: a tap 85 px
                // right and 45 px down gives row 1, column 2, index 6.
                if (MainCanvas.pointerPressed) {
                    int _x = MainCanvas.centerX - 67;
                    int _y = MainCanvas.centerY - 20;
                    if (MainCanvas.isPointerIn(_x, _y, 170, 90)) {
                        // four items per row, 40 pixels per cell
                        int index = ((MainCanvas.pointerY - _y) / 40) * 4
                                + (MainCanvas.pointerX - _x) / 40;
                        // A tap on the already selected cell sets keyPress[5] instead, so the tap
                        // acts as a confirm press.
                        if (index != selectedItem) {
                            selectedItem = index;
                        } else {
                            MainCanvas.keyPress[5] = true;
                        }

                        // Clamps to 0..7, because the 170-px-wide area allows a fifth column. For
                        // example, row 1, column 4 gives 8, which becomes 7.
                        if (selectedItem < 0) {
                            selectedItem = 0;
                        }
                        if (selectedItem > 7) {
                            selectedItem = 7;
                        }
                    }
                }
                if (MainCanvas.keyPress[13]) {
                    itemPanelOpen = false;
                    BaseScreen.clearKeys();
                }
                return;
            }
            // Without the panel, key 12 or the top-left tap opens the action menu, and the next
            // 50x50 square opens chat input.
            if (MainCanvas.keyPress[12]) {
                showActionMenu();
                BaseScreen.clearKeys();
                return;
            }
            if (MainCanvas.pointerPressed) {
                if (MainCanvas.isPointerIn(0, 0, 50, 50)) {
                    showActionMenu();
                    return;
                }
                if (MainCanvas.isPointerIn(50, 0, 50, 50)) {
                    sendChatPending = true;
                    GameAssets.chatInput.open();
                    return;
                }
            }

            // Key 13 or a tap in the top-right square returns to free camera mode 0.
            if (MainCanvas.keyPress[13]) {
                Camera.mode = 0;
                BaseScreen.clearKeys();
            }

            if (MainCanvas.touchScreen && MainCanvas.pointerPressed) {
                if (MainCanvas.isPointerIn(MainCanvas.width - 50, 0, 50, 50)) {
                    Camera.mode = 0;
                    BaseScreen.clearKeys();
                }
            }

            // Only mode 1 hands input to the local player; any other mode gets no player input
            // here.
            if (Camera.mode == 1) {
                PlayerManager.players[myIndex].handleInput();
            }
        }
    }

    public final void showFloatingText(String s, int _x, int _y, ItemIcon img) {
        // Shows the text from the next painted frame. It rises from (_x, _y) in screen coordinates
        // with the optional icon underneath.
        floatingTextActive = true;
        floatingText = s;
        floatingX = _x;
        floatingY = _y;
        floatingIcon = img;
    }

    /**
     * Builds the menu in a fixed order. Chat, team icon toggle and quit always appear. Items
     * appear only on the local player's turn, and the special option only then if the current
     * player has it available and unused. Skip also needs no tutorial, no bullet being followed,
     * actions enabled and actionsLeft above 0.
     */
    private void showActionMenu() {
        Vector opts = new Vector();

        opts.addElement(new MenuItem(Text.optionChatText(),
                new ChatOption(this)));
        if (PlayerManager.isMyTurn()) {
            opts.addElement(new MenuItem(Text.optionItemsText(),
                    new ItemsOption(this)));
        }
        if (PlayerManager.isMyTurn() && PlayerManager.players[PlayerManager.currentIndex].specialAvailable) {
            if (!PlayerManager.players[PlayerManager.currentIndex].specialUsed) {
                opts.addElement(new MenuItem(Text.optionSpecialText(),
                        new SpecialOption(this)));
            }
        }
        opts.addElement(new MenuItem("BẬT/TẮT ICON ĐỘI", new TeamIconOption(this)));
        if (PlayerManager.isMyTurn() && !tutorial && !BulletManager.followBullet
                && PlayerManager.players[myIndex].actionEnabled) {
            if (actionsLeft > 0) {
                opts.addElement(new MenuItem(Text.optionSkipText(),
                        new SkipOption(this)));
            }
        }
        opts.addElement(new MenuItem(Text.optionQuitText(),
                new QuitOption(this)));

        MainCanvas.menu.show(opts);
    }

    /**
     * Like the other server-driven updates here, this ends in waitForFrame(), which can block
     * the caller.
     */
    public static void addSprite(Mine sprite) {
        mines.addElement(sprite);
        waitForFrame();
    }

    /**
     * Marks the first mine with this id as exploded and cuts a hole of size 57 at its position.
     * That path returns before waitForFrame, so only an id with no matching mine reaches the wait.
     */
    public static void finishSprite(int id) {
        for (int idx = 0; idx < mines.size(); idx++) {
            Mine mine = (Mine) mines.elementAt(idx);
            if (mine.id == id) {
                mine.exploded = true;
                terrain.addHole(mine.x, mine.y, (byte) 57);
                return;
            }
        }
        waitForFrame();
    }

    /**
     * Bumps the HUD counter, forces a repaint and, while the battle screen is showing, blocks the
     * calling thread on Sync.lock until returnToRoom() notifies it. On any other screen it
     * returns at once.
     */
    public static void waitForFrame() {
        hud.counter += 2;
        // Clears the canvas wait counter and forces a repaint, so the change shows before the
        // caller blocks.
        MainCanvas.waitTicks = 0;
        MainCanvas.forceRepaint = true;
        if (MainCanvas.currentScreen == MainCanvas.battleScreen) {
            // wait must be called while holding the Sync.lock monitor, or it throws
            // IllegalMonitorStateException. An interrupt is only printed, and the caller then
            // continues.
            synchronized (Sync.lock) {
                try {
                    Sync.lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing unless a match with a local player exists. Otherwise it disconnects, shows the
     * reconnect alert and reconnects, in that order.
     */
    public static void reconnect() {
        if (playerManager == null) {
            return;
        }
        if (PlayerManager.players == null) {
            return;
        }
        if (PlayerManager.players[myIndex] == null) {
            return;
        }
        Service.getInstance().disconnect();
        MainCanvas.showAlert(Text.reconnectText());
        Service.getInstance().reconnect();
    }

    /**
     * Empties every player slot, refreshes the room, then wakes one thread blocked in
     * waitForFrame(). The slots are cleared before the notify, so the woken thread finds no
     * players left.
     */
    private static void returnToRoom() {
        // PlayerManager.maxPlayers bounds the loop, matching the array size allocated by
        // startMatch.
        for (int idx = 0; idx < PlayerManager.maxPlayers; idx++) {
            PlayerManager.players[idx] = null;
        }
        MainCanvas.room.refresh();
        synchronized (Sync.lock) {
            Sync.lock.notify();
        }
    }

    public final void update() {
        // Tutorial steps: 0 waits until player 0 is not busy, 1 waits for more than 20 movement
        // used, and 2 waits for player 1 to pass y 514. Step 3 waits for the local player to have
        // exactly 100 hp or for either unit to fall below Terrain.bottomY.
        if (tutorial) {
            switch (tutorialStep) {
                case 0:
                    if (!PlayerManager.players[0].busy) {
                        tutorialStep = -1;
                        MainCanvas.showDialog(Text.tutorialIntroText(), new TutorialIntroDone(this));
                    }
                    break;

                case 1:
                    if (PlayerManager.players[0].moveUsed > 20) {
                        tutorialStep = -1;
                        MainCanvas.showDialog(Text.tutorialMoveText(), new TutorialMoveDone(this));
                    }
                    break;

                case 2:
                    if (PlayerManager.players[1].y > 514) {
                        tutorialStep = -1;
                        MainCanvas.showDialog(Text.tutorialFallText(), new TutorialFallDone(this));
                    }
                    break;

                case 3:
                    if (PlayerManager.players[myIndex].hp == 100
                            || PlayerManager.players[1].y > Terrain.bottomY
                            || PlayerManager.players[myIndex].y > Terrain.bottomY) {
                        tutorialStep = -1;
                        MainCanvas.showDialog(Text.tutorialFinishText(), new TutorialFinishDone(this));
                    }
                    break;
            }
        }

        if (chatCooldown > 0) {
            chatCooldown--;
        }
        GameAssets.chatInput.update();

        // Example with two queued lines: the first shows for 40 frames and is removed, the timer
        // restarts at 40 for the second, and after that one it stays at 0.
        if (chatTimer > 0) {
            chatTimer--;
            if (chatTimer == 0) {
                if (chatMessages.size() > 0) {
                    chatMessages.removeElementAt(0);
                }
                if (chatMessages.size() > 0) {
                    chatTimer = chatDuration;
                }
            }
        }

        // Camera, bullets and terrain update before the players, so players see this tick's
        // terrain and bullet state.
        camera.update();

        bulletManager.update();

        Terrain.update();

        byte markerCount = 0;
        boolean playerBusy = false;
        // Collects the players showing a marker into the front of the marker arrays, with
        // markerCount as the count. The arrays have maxPlayers entries, so they cannot overflow.
        for (int idx = 0; idx < PlayerManager.players.length; idx++) {
            if (PlayerManager.players[idx] == null) {
                continue;
            }
            PlayerManager.players[idx].update();
            if (PlayerManager.players[idx].showMarker) {
                PlayerManager.markerIndex[markerCount] = idx;
                PlayerManager.markerX[markerCount] = PlayerManager.players[idx].x;
                PlayerManager.markerY[markerCount] = PlayerManager.players[idx].y;
                markerCount++;
            }
            // A busy player in state 5 does not hold up the end of the turn.
            if (PlayerManager.players[idx].busy) {
                if (PlayerManager.players[idx].state != 5) {
                    playerBusy = true;
                }
            }
        }
        // Every second tick, blinkTick advances. blinkOffset climbs while blinkTick is 5 or less
        // and falls after it, and both reset at 10, giving a cycle of about 20 frames.
        if ((MainCanvas.tick % 2) == 0) {
            PlayerManager.blinkTick++;
            if (PlayerManager.blinkTick == 10) {
                PlayerManager.blinkOffset = 0;
                PlayerManager.blinkTick = 0;
            }
            if (PlayerManager.blinkTick <= 5) {
                PlayerManager.blinkOffset++;
            } else {
                PlayerManager.blinkOffset--;
            }
        }

        // The end of turn is reported only once bullets have finished and no player is busy.
        // Clearing turnEnding afterwards keeps it from being sent again on the next tick.
        if (BulletManager.turnEnding && !playerBusy) {
            Service.getInstance().endTurn();
            Player.shooting = false;
            PlayerManager.players[PlayerManager.currentIndex].waiting = false;
            BulletManager.turnEnding = false;
        }

        effectLayer.update();
        if (weather != null) {
            weather.update();
        }
        for (int idx = 0; idx < mines.size(); idx++) {
            Mine mine = (Mine) mines.elementAt(idx);
            if (mine != null) {
                mine.update();
            }
        }
        for (int idx = 0; idx < effects.size(); idx++) {
            Effect effect = (Effect) effects.elementAt(idx);
            effect.update();
        }
        hud.update();
        frameCounter++;

        if (frameCounter > 10000) {
            frameCounter = 0;
        }
        // Example with screenHeight 320: rewardY starts at 160, drops below 50 after 111 ticks,
        // then snaps to 145 and stops.
        if (rewardRising) {
            rewardY--;
            if (rewardY < 50) {
                rewardRising = false;
                rewardY = BaseScreen.screenHeight / 2 - 15;
            }
        }
    }

    /**
     * Looks up the player's slot by id among the first 8 room members; a match in room slot n is
     * treated as player slot n. The change is posted as a chat line, so type 5 gives " +5~", -3
     * gives " -3~" and 0 gives " 0~".
     */
    public final void showScoreChange(int type, int playerId) {
        int playerIdx = -1;
        for (int idx = 0; idx < 8; idx++) {
            RoomMember member = (RoomMember) MainCanvas.room.members.elementAt(idx);
            if (member.id == playerId) {
                playerIdx = idx;
                break;
            }
        }

        if (playerIdx < 0 || PlayerManager.players[playerIdx] == null) {
            return;
        }
        if (PlayerManager.players == null) {
            return;
        }
        if (type > 0) {
            addMessage(playerId, " +" + type + "~");
        } else {
            addMessage(playerId, " " + type + "~");
        }

    }

    public final void endRound(byte result, byte b1, int reward) {

        // Clears the chat queue, stores the reward and starts the reward line rising from
        // mid-screen.
        chatMessages.removeAllElements();
        this.reward = reward;
        rewardY = BaseScreen.screenHeight / 2;

        rewardRising = true;
        hud.reset();
        // A result of 0 is a draw: the result text is set and all actions are disabled, with no
        // celebration.
        if (result == 0) {
            resultText = Text.drawResultText();
            for (int idx = 0; idx < PlayerManager.players.length; idx++) {
                if (PlayerManager.players[idx] == null) {
                    continue;
                }
                PlayerManager.players[idx].actionEnabled = false;
            }

            return;
        }

        // Without a local player, resultText stays empty for a win or loss, so no result screen is
        // shown.
        if (PlayerManager.players[myIndex] == null) {
            return;
        }
        boolean teamOneWon;
        // Result 1 means the local side won, and any other nonzero value means it lost. Example: a
        // local player on team one with result 2 gives teamOneWon false, so team-two players
        // celebrate.
        if (result == 1) {
            resultText = Text.winResultText();
            teamOneWon = PlayerManager.players[myIndex].teamOne;
        } else {
            resultText = Text.loseResultText();
            teamOneWon = !PlayerManager.players[myIndex].teamOne;
        }
        // Every player loses actionEnabled, but only living players on the winning side
        // celebrate.
        for (int idx = 0; idx < PlayerManager.players.length; idx++) {
            if (PlayerManager.players[idx] == null) {
                continue;
            }

            PlayerManager.players[idx].actionEnabled = false;
            if (PlayerManager.players[idx].hp <= 0) {
                continue;
            }

            if (PlayerManager.players[idx].teamOne == teamOneWon) {
                PlayerManager.players[idx].celebrate();
            }
        }

    }

    /* Fixed spawn points for the effects of a finished flash, relative to (cx, cy). */
    public static int[][] ringPositions(int cx, int cy, int n) {
        // Returns {xs, ys} for seven points. Indices 5 and 6 sit 10 px to either side at cy, index
        // 4 is 35 px above, indices 1 to 3 are 70 px above at 30-px spacing, and index 0 is the
        // top at 85 px above.
        int[] rx = new int[7];
        int[] ry = new int[7];
        rx[6] = cx - 10;
        ry[6] = cy;
        rx[5] = cx + 10;
        ry[5] = cy;
        rx[4] = cx;
        ry[4] = cy - 35;
        rx[3] = cx;
        ry[3] = cy - 70;
        rx[2] = cx - 30;
        ry[2] = cy - 70;
        rx[1] = cx + 30;
        ry[1] = cy - 70;
        rx[0] = cx;
        ry[0] = cy - 85;

        return new int[][] { rx, ry };
    }

    /**
     * A visibility of 1 means the unit can see again. Any other value blinds it, and only the
     * local player's blinded flag changes.
     */
    public static void setUnitVisibility(byte index, byte visibility) {
        if (visibility == 1) {
            if (index == myIndex) {
                blinded = false;
            }
        } else {
            if (index == myIndex) {
                blinded = true;
            }
        }
        waitForFrame();
    }

    /**
     * Stops the unit's movement and centres the camera on it before blocking in waitForFrame.
     */
    public static void resetUnitAction(byte index) {
        PlayerManager.players[index].moving = false;
        camera.focusOnPlayer(index);
        waitForFrame();
    }

    /**
     * Only recentres the camera on the unit and then blocks in waitForFrame.
     */
    public static void refreshUnit(byte index) {
        camera.focusOnPlayer(index);
        waitForFrame();
    }

    /**
     * A hidden value of 1 hides the unit's flag; any other value shows it.
     */
    public static void setUnitFlag(byte index, byte hidden) {
        PlayerManager.players[index].showFlag = hidden != 1;
        waitForFrame();
    }

    /**
     * Sets the ready flag and then blocks in waitForFrame.
     */
    public static void markUnitReady(byte index) {
        PlayerManager.players[index].ready = true;
        waitForFrame();
    }

    /**
     * Layers back to front: background, weather, terrain, fog, blind fill, mines, players, flags,
     * effect layer, bullets, floating text, terrain overlay, effects, front weather, flash and
     * bursts, alert frame, HUD, wind gauge, overlays, item panel, icons, bars, result, turn name,
     * camera hints, chat and dialog.
     */
    public final void paint(Graphics g) {
        // After this translation, world objects draw at map coordinates. Screen-fixed elements add
        // Camera.offsetX and offsetY to stay put.
        Camera.apply(g);

        g.setColor(6483442);
        g.fillRect(Camera.offsetX, Camera.offsetY, MainCanvas.width, MainCanvas.height);
        if (weather != null) {
            weather.paintBack(g);
        }
        Terrain.paintAll(g);
        if (fogEnabled) {
            DarkOverlay.paint(g, Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }

        if (blinded) {
            g.setColor(16777215);
            g.fillRect(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }

        for (int idx = 0; idx < mines.size(); idx++) {
            Mine mine = (Mine) mines.elementAt(idx);
            if (mine == null) {
                continue;
            }
            // Picks the second 15-pixel row of the mine strip on two ticks out of three.
            int row = MainCanvas.tick % 3 == 0 ? 0 : 1;
            // Each mine is a 28x15 cell of the mine strip, anchored bottom-centre at the mine's
            // position.
            g.drawRegion(Effect.mineImage, 0,
                    row * 15, 28, 15, 0, mine.x, mine.y,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }

        PlayerManager.paintPlayers(g);

        for (int idx = 0; idx < PlayerManager.players.length; idx++) {
            if (PlayerManager.players[idx] == null) {
                continue;
            }
            if (PlayerManager.players[idx].showFlag) {
                // Flags are centred 12 px above the player's position.
                g.drawImage(Effect.flagImage,
                        PlayerManager.players[idx].x,
                        PlayerManager.players[idx].y - 12, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        effectLayer.paint(g);

        bulletManager.paint(g);

        // The text is positioned in screen terms plus the camera offset, so it stays on screen
        // while the map scrolls. The icon is always drawn at the horizontal screen centre, framed
        // by a 20x20 rounded box and an 18x18 fill.
        if (floatingTextActive) {
            floatingTick++;
            floatingY -= 2;
            Fonts.normal.drawString(g, floatingText,
                    floatingX + Camera.offsetX, floatingY + Camera.offsetY,
                    3);
            if (floatingIcon != null) {
                int _x = MainCanvas.width / 2 + Camera.offsetX;
                int _y = floatingY + Camera.offsetY + 17;
                g.setColor(4156571);
                g.fillRoundRect(_x - 2, _y - 2, 20, 20, 4, 4);
                g.setColor(16774532);
                g.fillRect(_x - 1, _y - 1, 18, 18);

                floatingIcon.paint(g, _x, _y);
            }

            if (floatingTick == 100) {
                floatingTick = 0;
                floatingTextActive = false;
            }

        }

        if (Terrain.overlayVisible) {
            Terrain.paintOverlay(g);
        }

        for (int idx = 0; idx < effects.size(); idx++) {
            Effect effect = (Effect) effects.elementAt(idx);
            effect.paint(g);
        }

        if (weather != null) {
            weather.paintFront(g);
        }

        if (flashActive) {
            g.setColor(16777215);
            g.fillArc(Camera.offsetX + MainCanvas.width / 2 - flashRadius,
                    Camera.offsetY + MainCanvas.height / 2 - flashRadius, flashSize,
                    flashSize, 0, 360);
            flashRadius += 30;
            flashSize += 60;
            // Example with width 240: the radius grows by 30 per frame and exceeds 340 at 360, the
            // 12th step. The ring effects then start at flashX and flashY.
            if (flashRadius > MainCanvas.width + 100) {
                flashRadius = 0;
                flashSize = 0;
                int[][] positions = ringPositions(flashX, flashY, 7);
                int[] xs = positions[0];
                int[] ys = positions[1];
                for (int idx = 0; idx < 7; idx++) {
                    new Effect(xs[idx],
                            ys[idx], (byte) 7);
                }
                flashActive = false;
            }
        }

        // Hit spawns type-8 effects within ±20 px and stops at tick 10, about 5 effects. Smoke
        // uses type 14 within ±50 px and stops at 30. Fire and spark use types 0 and 15 and stop
        // at 60.
        if (hitEffectActive) {
            effectTick++;
            if (effectTick % 2 == 0) {
                new Effect(hitX + Util.random(-20, 20), hitY + Util.random(-20, 20),
                        (byte) 8);
            }
            if (effectTick == 10) {
                effectTick = 0;
                hitEffectActive = false;
            }
        }
        if (smokeEffectActive) {
            effectTick++;
            if (effectTick % 2 == 0) {
                new Effect(smokeX + Util.random(-50, 50), smokeY + Util.random(-50, 50),
                        (byte) 14);
            }
            if (effectTick == 30) {
                effectTick = 0;
                smokeEffectActive = false;
            }
        }
        if (fireEffectActive) {
            effectTick++;
            if (effectTick % 2 == 0) {
                new Effect(fireX + Util.random(-50, 50), fireY + Util.random(-50, 50),
                        (byte) 0);
            }
            if (effectTick == 60) {
                effectTick = 0;
                fireEffectActive = false;
            }
        }
        if (sparkEffectActive) {
            effectTick++;
            if (effectTick % 2 == 0) {
                new Effect(sparkX + Util.random(-50, 50), sparkY + Util.random(-50, 50),
                        (byte) 15);
            }
            if (effectTick == 60) {
                effectTick = 0;
                sparkEffectActive = false;
            }
        }
        // blinking red frame around the screen
        if (Camera.alertLevel == 2) {
            // frameCounter / 2 makes the frame show for 2 frames and hide for 2.
            if ((frameCounter / 2) % 2 == 0) {
                g.setColor(0xFF0000);
                g.fillRect(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, 10);
                g.fillRect(Camera.offsetX, Camera.offsetY + BaseScreen.screenHeight - 10, BaseScreen.screenWidth, 10);
                g.fillRect(Camera.offsetX, Camera.offsetY, 10, BaseScreen.screenHeight);
                g.fillRect(Camera.offsetX + BaseScreen.screenWidth - 10, Camera.offsetY, 10, BaseScreen.screenHeight);

            }

        }
        // The HUD is hidden during the tutorial.
        if (!tutorial) {
            hud.paint(g);
        }
        g.drawImage(windImage,
                MainCanvas.width / 2 + Camera.offsetX, 20 + Camera.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        // A 40-degree arc centred on windAngle is shown only for nonzero wind. windPulse insets
        // it, so at pulse 6 it is 18 px wide and at -1 it is 32 px.
        if (windForce != 0) {
            g.setColor(1403067);
            g.fillArc((MainCanvas.width / 2 - 15) + Camera.offsetX + windPulse, 5 + Camera.offsetY + windPulse,
                    30 - 2 * windPulse, 30 - 2 * windPulse, windAngle - 20, 40);
        }
        if (!windShrinking) {
            windPulse++;
        } else {
            windPulse--;
        }
        if (windPulse > 5) {
            windShrinking = true;
        }
        if (windPulse < 0) {
            windShrinking = false;
        }
        g.drawImage(wind2Image,
                MainCanvas.width / 2 + Camera.offsetX, 20 + Camera.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        // Wind strength is printed over the gauge as an integer.
        Fonts.normal.drawString(g, windForce + "",
                MainCanvas.width / 2 + Camera.offsetX, 12 + Camera.offsetY,
                3);

        PlayerManager.paintOverlays(g);
        if (itemPanelOpen) {
            // On touch screens the panel is drawn in plain screen coordinates by undoing the
            // translation. Camera.apply then restores world coordinates for the rest of paint.
            if (MainCanvas.touchScreen) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                BaseScreen.paintTitle(g, MainCanvas.centerY - 65, 4,
                        130, "Chọn item");
                paintItemPanel(g, MainCanvas.centerX
                        - 67, MainCanvas.centerY - 20);
                g.drawImage(Util.menuIcon, 25, 5, 0);
                Camera.apply(g);
            } else {
                paintItemPanel(g, Camera.offsetX
                        + (MainCanvas.centerX - 27),
                        Camera.offsetY
                                + MainCanvas.centerY);
            }
        }

        // Corner icons are drawn only when no menu or dialog is up and the item panel is closed.
        // In mode 0 the back icon blinks, showing on ticks whose value mod 10 is 6 to 9.
        if (MainCanvas.menu.showing || MainCanvas.dialog != null) {
        } else {
            if (itemPanelOpen) {
            } else {
                if (!MainCanvas.touchScreen) {
                    g.drawImage(Util.menuIcon, Camera.offsetX + 2,
                            Camera.offsetY + BaseScreen.screenHeight - 10, 0);
                    if (Camera.mode == 0) {
                        if (MainCanvas.tick % 10 > 5) {
                            g.drawImage(Util.backIcon, Camera.offsetX
                                    + BaseScreen.screenWidth
                                    - 20,
                                    Camera.offsetY
                                            + BaseScreen.screenHeight
                                            - 18,
                                    0);
                        }
                    } else {
                        g.drawImage(Util.backIcon, Camera.offsetX
                                + BaseScreen.screenWidth - 20, Camera.offsetY
                                + BaseScreen.screenHeight - 18, 0);
                    }
                } else {
                    g.drawImage(Util.menuIcon, Camera.offsetX
                            + 25, Camera.offsetY + 5, 0);
                    g.drawImage(GameAssets.chatIcon, Camera.offsetX
                            + 65, Camera.offsetY + 5, 0);
                    if (Camera.mode == 0) {
                        if (MainCanvas.tick % 10 > 5) {
                            g.drawImage(Util.backIcon, Camera.offsetX
                                    + BaseScreen.screenWidth
                                    - 20,
                                    Camera.offsetY + 5, 0);
                        }
                    } else {
                        g.drawImage(Util.backIcon, Camera.offsetX
                                + BaseScreen.screenWidth - 20, Camera.offsetY + 5, 0);
                    }
                }
            }

        }

        // Bars are drawn only on the local player's turn. Each is a background frame plus a fill
        // frame clipped to a width. Charge counts only in state 3, so 15 charge fills 24 of 49 px.
        // The hp bar fills hpPercent * 49 / 100 px.
        if (PlayerManager.isMyTurn()) {
            int _x = Camera.offsetX + (BaseScreen.screenWidth >> 1);
            int _y = Camera.offsetY + BaseScreen.screenHeight - 25 + 5;
            byte charge = PlayerManager.players[myIndex].state == 3 ? PlayerManager.players[myIndex].charge : 0;
            int power = PlayerManager.players[myIndex].power;
            int moveUsed = PlayerManager.players[myIndex].moveUsed;
            barSprites.drawFrame(1, _x - 53 - 10,
                    _y + 5, 0, 0, g);
            barSprites.drawFrame(3, _x + 10,
                    _y + 5, 0, 0, g);
            // The move bar shrinks as movement is used. Its width is (60 - moveUsed) * 49 / 60,
            // so moveUsed 0 gives 49 px and moveUsed 30 gives 24 px.
            g.setClip(_x + 2 - 53 - 10, _y + 5, (60 - moveUsed) * 49 / 60, 13);
            barSprites.drawFrame(0, _x - 53 - 10,
                    _y + 5, 0, 0, g);
            g.setClip(_x + 2 + 10, _y + 5, charge * 49 / 30, 13);
            barSprites.drawFrame(2, _x + 10,
                    _y + 5, 0, 0, g);
            // The clip must be reset after each clipped fill, or later drawing would be cut to the
            // bar.
            g.setClip(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
            barSprites.drawFrame(5, _x - 53 - 10,
                    _y - 7, 0, 0, g);
            g.setClip(_x + 2 - 53 - 10,
                    _y - 7, PlayerManager.players[myIndex].hpPercent * 49 / 100, 13);
            barSprites.drawFrame(4, _x - 53 - 10,
                    _y - 7, 0, 0, g);
            g.setClip(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
            // A thin marker marks the power value at the same 49/30 scale as the charge fill.
            if (power > 0) {
                g.setColor(16482175);
                g.drawLine(_x + 2 + power * 49 / 30 + 10,
                        _y + 7, _x + 2 + power * 49 / 30 + 10,
                        _y + 7 + 7);
            }

            // With a double shot, a second power bar and marker sit 15 px higher, using
            // secondCharge and secondPower.
            if (PlayerManager.players[myIndex].doubleShot) {
                _x = Camera.offsetX + (BaseScreen.screenWidth >> 1);
                _y = Camera.offsetY + BaseScreen.screenHeight - 25 - 15 + 5;
                charge = PlayerManager.players[myIndex].state == 3 ? PlayerManager.players[myIndex].secondCharge : 0;
                power = PlayerManager.players[myIndex].secondPower;
                barSprites.drawFrame(3, _x + 10,
                        _y + 8, 0, 0, g);
                g.setClip(_x + 2 + 10, _y + 8, charge * 49 / 30, 13);
                barSprites.drawFrame(2, _x + 10,
                        _y + 8, 0, 0, g);
                g.setClip(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
                if (power > 0) {
                    g.setColor(16482175);
                    g.drawLine(_x + 2 + power * 49 / 30 + 10,
                            _y + 10, _x + 2 + power * 49 / 30 + 10,
                            _y + 8 + 9);
                }
            }

            int angle = PlayerManager.players[myIndex].angle;
            _x = Camera.offsetX + (BaseScreen.screenWidth >> 1);
            _y = Camera.offsetY + BaseScreen.screenHeight - 25 + 8;
            g.drawImage(angleImage, _x, _y + 2,
                    Graphics.HCENTER | Graphics.TOP);
            // Angles of 90 or more are shown mirrored, so 120 displays as 60.
            Fonts.teamTwo.drawString(g, (angle >= 90 ? 180 - angle
                    : angle) + "", _x, _y + 4,
                    2);

            // Widens the clip before touch buttons are drawn in screen coordinates.
            g.setClip(0, 0, 1000, 1000);
            if (MainCanvas.touchScreen) {
                g.translate(-g.getTranslateX(), -g
                        .getTranslateY());

                // The up button sits 20 px from the right edge and 75 px above the bottom. The
                // left and right buttons sit 24 px above the bottom at the two sides.
                btnUpX = (MainCanvas.width - button3Image
                        .getWidth())
                        - 20;
                btnUpY = MainCanvas.height - 75;
                btnRightX = MainCanvas.width - 40;
                btnRightY = MainCanvas.height - 24;
                btnLeftX = 20;
                btnLeftY = MainCanvas.height - 24;
                g.drawImage(button2Image,
                        btnLeftX, btnLeftY, 0);
                g.drawImage(button1Image,
                        btnRightX, btnRightY, 0);
                g.drawImage(button3Image,
                        btnUpX, btnUpY, 0);
                Camera.apply(g);
            }
        }

        // Result text is drawn at y 80, with the reward line at the rising rewardY.
        if (!resultText.equals("")) {
            Fonts.large.drawString(g, resultText, Camera.offsetX
                    + BaseScreen.screenWidth / 2, Camera.offsetY + 80, 3);
            Fonts.normal.drawString(g, Text.rewardLabel() + ": "
                    + reward
                    + "~", Camera.offsetX
                    + BaseScreen.screenWidth / 2,
                    Camera.offsetY + rewardY,
                    3);
        }

        // The current player's name is drawn at the top right in its team's font, lower by 25 px
        // on touch screens to clear the top icons. Boss units get no name.
        String name = PlayerManager.players[PlayerManager.currentIndex].name;
        int _y = MainCanvas.touchScreen ? 25 : 0;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (name != null) {
            if (PlayerManager.players[PlayerManager.currentIndex] instanceof Boss) {

            } else if (PlayerManager.players[PlayerManager.currentIndex].teamOne) {
                Fonts.teamOne.drawString(g, name, BaseScreen.screenWidth - 16,
                        _y + 22, 2);
            } else {
                Fonts.teamTwo.drawString(g, name, BaseScreen.screenWidth - 16,
                        _y + 22, 2);
            }
        }
        g.setClip(0, 0, MainCanvas.width, MainCanvas.height);
        // In free camera mode a hint and four edge arrows are drawn in screen coordinates.
        if (Camera.mode == 0) {
            Fonts.normal.drawString(g, Text.cameraHintText(), MainCanvas.centerX,
                    (MainCanvas.centerY - 15), 2);
            int shift = 0;
            if (MainCanvas.tick % 10 > 4) {
                shift = 2;
            }
            // The other three copies are mirrored or rotated so that one image serves all four
            // edges. shift makes them twitch by 2 px for half of every ten ticks.
            g.drawImage(arrowImage, shift, MainCanvas.centerY, Graphics.LEFT | Graphics.VCENTER);
            g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR,
                    MainCanvas.width - shift, MainCanvas.centerY, Graphics.RIGHT | Graphics.VCENTER);
            g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT90,
                    MainCanvas.centerX, shift + 25, Graphics.HCENTER | Graphics.TOP);
            g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT270,
                    MainCanvas.centerX, MainCanvas.height - 30 - shift, Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The chat input is drawn only while it holds text, and the dialog is drawn last so it
        // sits on top.
        if (!GameAssets.chatInput.getText().equals("")) {
            GameAssets.chatInput.paint(g);
        }
        g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);

        drawMessage(g);

        if (MainCanvas.dialog != null)
            BaseScreen.paintDialog(g);
    }

    /**
     * Keys feed the chat input only on non-touch devices, with no dialog open and outside free
     * camera mode. Every key still reaches BaseScreen.
     */
    public final void keyPressed(int keyCode) {
        if (MainCanvas.dialog == null) {
            if (Camera.mode != 0) {
                if (!MainCanvas.touchScreen) {
                    GameAssets.chatInput.keyPressed(keyCode);
                }

            }
        }

        super.keyPressed(keyCode);
    }

    public static void setWind(int _x, int _y) {
        windX = _x;
        windY = _y;
        // The y component is negated before the angle is taken. windForce is the vector's length
        // via Util.sqrt, so wind (3, 4) passes 25 to it.
        windAngle = Util.normalizeAngle(Util.angleOf(windX, -windY));
        windForce = Util.sqrt(windX * windX + windY * windY);
    }

    private static void paintItemPanel(Graphics g, int _x, int _y) {
        // On key devices a 36-px strip spans the full width behind the panel. Touch screens skip
        // it.
        if (!MainCanvas.touchScreen) {
            g.setColor(16767817);
            g.fillRect(Camera.offsetX, _y - 1, MainCanvas.width, 36);

        }

        ItemPanel.paint(g, PlayerManager.players[myIndex].items, selectedItem, _x, _y,
                MainCanvas.touchScreen);

        // Select and close labels sit in the bottom corners, raised by the font height plus 4 px.
        Fonts.normal.drawString(g, Text.selectText(),
                (Camera.offsetX + 5), (Camera.offsetY + MainCanvas.height
                        - Fonts.base.getHeight() - 4),
                0);

        Fonts.normal.drawString(g, Text.closeText(),
                (Camera.offsetX + MainCanvas.width - 5), (Camera.offsetY
                        + MainCanvas.height - Fonts.base.getHeight() - 4),
                1);

    }

    public final void addMessage(int playerId, String text) {
        // Lines are stored as room name plus text. The timer starts only when idle, so a new line
        // waits until the earlier ones have had their full time.
        chatMessages.addElement(MainCanvas.room.getName(playerId) + ": "
                + text);
        if (chatTimer == 0) {
            chatTimer = chatDuration;
        }
    }

    private void drawMessage(Graphics g) {
        if (chatMessages.size() == 0) {
            return;
        }
        String s = (String) chatMessages.elementAt(0);

        // Slide-in: x halves once per frame shown, up to 10 times. With width 240 the line starts
        // off-screen at 240, then moves to 120, 60 and so on, reaching 0 (drawn at 3) by frame 10.
        int framesShown = chatDuration - chatTimer;
        if (framesShown > 10) {
            framesShown = 10;
        }

        int _x = MainCanvas.width;

        for (int idx = 0; idx < framesShown; idx++) {
            _x >>= 1;
        }
        Fonts.normal.drawString(g, s, _x + 3,
                MainCanvas.height - 14, 0);

    }

    /**
     * open is not read; the call only opens the panel.
     */
    static void openItemPanel(BattleScene scene, boolean open) {
        scene.itemPanelOpen = true;
    }

}
