/*
 * Runs one level of the diamond game as a state machine keyed on the static currentMode. Every
 * mode change goes through setMode, so lastMode and modeBeforeLast always hold the two earlier
 * modes. Each tick, update advances the active mode and render draws that mode's scene plus the
 * score panel, while onKey, onPress, onDrag and onRelease turn input into moves, casts, throws and
 * menu choices. onAnimEnd and onAnimFrame are registered as animation listeners and drive the
 * transitions that wait for an animation to finish. A round runs from the swinging rope (cast the
 * hook, grab a diamond) to carrying the diamond and throwing it up through the gates, and
 * checkLevelDone ends it with a star rating. loadResources must run before startLevel, because
 * buildItems and the swing code read the sizes and path tables it fills; most state is shared
 * through GameConstants and static fields.
 */
package unnamed;

import com.garlevel.diamond.view.DiamondMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main gameplay screen: the player swings the catching arc, grabs diamonds, throws them
 * up through the gates and is rated with up to three stars when the level is done.
 */
public final class GameScreen
        implements Component, ActionHandler {

    /**
     * Draws the background and the gates, holds the gate objects whose positions the throw code
     * reads, and is switched inactive while a diamond rests in a gate.
     */
    private ItemMenu itemMenu;
    /**
     * Sheet whose frame index is an item's image id; frame 0 gives the standard diamond size that
     * loadResources stores in GameConstants.
     */
    private Theme diamondSheet;
    /**
     * Animated view of the diamond sheet, handed to PlacedItem.paint for every visible item.
     */
    private AnimatedSprite diamondAnim;
    /**
     * Placed items in build order: normal level items first, then special ones, with duplicate
     * cells dropped. grabbedIndex, knockedIndex, sparkleIndex and nextItemIndex all index into
     * this Vector.
     */
    private Vector items;
    /**
     * Items that were grabbed or knocked this round; drawItems paints each with paintPicked before
     * the placed items.
     */
    private Vector pickedItems;
    /**
     * Cursor into items for activation. buildItems activates up to two items, and each grab
     * activates one more, stopping at GameConstants.itemCount; it never moves back during a level.
     */
    private int nextItemIndex = 0;
    /**
     * Pause menu, painted and fed keys or touches only in mode 30.
     */
    private MenuScreen pauseMenu;
    /**
     * Direction of the automatic walk in mode 24; it flips when playerX reaches -leftLimit or the
     * right margin.
     */
    private boolean movingLeft;
    /**
     * Lets keys and drags move the player in mode 24. update clears it after every automatic walk
     * step, so a true value lasts until the next tick.
     */
    public static boolean walkResumed;
    /**
     * Limiter whose checkLimit decides on which ticks update moves sparkleIndex to the next item;
     * startLevel restarts it.
     */
    private TickLimiter sparkleTimer = TickLimiter.getInstance();
    /**
     * Tutorial text panel. update builds it for the first level only, and mode 33 shows and
     * scrolls it.
     */
    private WheelMenu hintPanel;
    /**
     * Tutorial progress on the first level: 1 shows the casting hint in mode 12, 2 shows the
     * throwing hint in mode 24, and 3 means both hints were closed.
     */
    private int hintStage = 1;
    /**
     * Left x of the player sprite and of the rope anchor in every mode after the intro; keys,
     * drags and the automatic walk all move it.
     */
    private static int playerX = GameConstants.screenWidth / 2;
    /**
     * The player may move left until playerX reaches -leftLimit; loadResources resets it to a
     * third of frame 1's width.
     */
    private static int leftLimit = -35;
    /**
     * The player may move right while playerX + rightMargin stays below the screen width;
     * loadResources makes it twice leftLimit.
     */
    private static int rightMargin = 100;
    /**
     * Vertical shift added to the hanging diamond when modes 30 to 33 show the scene as it was in
     * mode 16; loadResources sets it to 0.
     */
    private static int shakeOffset = 5;
    /**
     * Player sheet. Besides the body, frame 1 locates the hand, frame 2 the catcher, frame 8 the
     * diamond seat in a gate and frame 9 a gate's hit box.
     */
    private Theme samSprite = new Theme();
    /**
     * Player animations: 0 and 2 are reset after each catch, 1 is the catcher walking off in mode
     * 28, and 4 is the pick-up that ends in mode 24.
     */
    private AnimatedSprite samAnim;
    /**
     * Moving rope end while casting (13), retracting (21) and knocking (18); setLine fixes its
     * direction and advance moves it along that line.
     */
    private ItemSlot hook = new ItemSlot();
    /**
     * Flight of the thrown diamond. launch starts a flight, update(gravity) moves it each tick,
     * and its rising flag turns mode 23 into mode 26.
     */
    private Ball ball;
    private int hitCount = 0;
    /**
     * Vertical distance from itemMenu.getBaseY() down to the rope anchor; all rope lines start at
     * baseY + ropeOffsetY.
     */
    public static int ropeOffsetY = 22;
    /**
     * Pixels the player moves on each left or right key press.
     */
    public static int stepSize = 20;
    /**
     * Pixels the player moves each tick of the automatic walk in mode 24.
     */
    public static int walkStep = 6;
    /**
     * Width of player frame 0, used to centre playerX on the screen in loadResources.
     */
    private int samWidth;
    private int swingIndex;   // current index into the arc path
    private int restIndex;    // index of the resting (center) point of the arc
    /**
     * Remaining swing size, counted in bounceSteps and capped at maxBounces. Nudges raise it, and
     * each turn of the swing lowers it by one.
     */
    private int bounceCount = 0;
    /**
     * 0 moves swingIndex toward lower path indices and 1 toward higher ones; updateBounce flips it
     * at each turn and at the array ends.
     */
    private static int bounceDirection = 0;
    private static int bounceStep; // path indices per swing step
    /**
     * Fastest swing speed in path indices per tick; loadResources rescales it to the screen width.
     */
    private static int maxSpeed = 10;
    /**
     * Slowest swing speed, used when bounceCount is 0; loadResources rescales it like maxSpeed.
     */
    private static int minSpeed = 5;
    private int currentSpeed = GameScreen.minSpeed; // path indices per tick
    /**
     * Largest bounceCount, found in loadResources as the number of whole bounceSteps between the
     * path start and restIndex.
     */
    private int maxBounces;
    /**
     * Scratch line that computeNearest uses to place the hook circle's centre beyond the rope end.
     */
    private static ItemSlot aimPoint = new ItemSlot();
    private static int[] pathX; // hook circle X offsets
    private static int[] pathY; // hook circle Y offsets
    /**
     * Value returned by the first CircleTable.buildCircle call; drawPath draws twice this many
     * path points on each side of pathIndex.
     */
    private static int pathLength;
    /**
     * Index of the hook-circle point nearest to the rope end, set by computeNearest.
     */
    private static int pathIndex;
    /**
     * Centre x of the hook circle, set by computeNearest; the hanging diamond and the circle
     * points are drawn around it.
     */
    private static int aimX;
    /**
     * Centre y of the hook circle, set by computeNearest together with aimX.
     */
    private static int aimY;
    /**
     * Rope end x handed to computeNearest. Casting uses it for hit tests, and retraction centres
     * the grabbed item on it.
     */
    private static int ropeEndX;
    /**
     * Rope end y, kept together with ropeEndX.
     */
    private static int ropeEndY;
    /**
     * Active mode, read by update, render and every input handler; write it only through setMode
     * so lastMode stays right.
     */
    public static int currentMode;
    /**
     * Mode active before the last setMode. The pause and hint overlays redraw the scene of that
     * mode and return to it.
     */
    public static int lastMode;
    /**
     * Mode from two switches ago; the help screen's Back returns to it past the pause menu.
     */
    private static int modeBeforeLast;
    /**
     * Pixels the hook moves per tick in modes 13, 18 and 21. Mode 21 also uses it as the distance
     * at which the hook counts as back.
     */
    public static int hookSpeed = 30;
    /**
     * Gate holding the diamond: -1 before the first gate. It grows by one on each gate hit, so
     * checkTouchZones always tests gateIndex + 1.
     */
    private int gateIndex = -1;
    /**
     * X of the gate being tested or holding the diamond, refreshed from itemMenu every tick in
     * mode 27.
     */
    private int gateX = 0;
    /**
     * Y of that gate, refreshed together with gateX.
     */
    private int gateY = 0;
    /**
     * Frame width of the grabbed item's image, cached for centring it on the hook or ball; -1
     * until a grab sets it.
     */
    private int itemWidth = -1;
    /**
     * Frame height of the grabbed item's image. Modes 23 and 26 subtract half of it from the ball
     * y to get the item's top.
     */
    private int itemHeight = -1;
    /**
     * Image id of the item being carried or drawn in flight; -1 until render or update sets it.
     */
    private int itemImageId = -1;
    /**
     * Cached x of the grabbed or knocked item.
     */
    private int itemX = -1;
    /**
     * Cached y of the grabbed or knocked item. In mode 18 it drives the knocked item's fall.
     */
    private int itemY = -1;
    /**
     * X of the catcher that takes a diamond past the top gate. It slides left in mode 28 and is
     * reset to the screen centre afterwards.
     */
    private int catcherX = GameConstants.screenWidth >> 1;
    /**
     * Pixels that render subtracts from catcherX on each frame of mode 28, on top of the one pixel
     * update subtracts per tick.
     */
    private int catcherStep = 6;
    /**
     * Player x during the intro mode 11. update walks it right by 6 per tick until it reaches the
     * screen centre.
     */
    private int introX;
    /**
     * Swing bookkeeping in updateBounce. While bounceCount is above 0 it holds the next turn
     * index; after that it holds the remaining half-swing, which shrinks on each turn.
     */
    private int targetOffset = 0;
    /**
     * Effect sheet behind the star, flash, sparkle and bonus-label animations; frames 18 and 21
     * set the label offsets.
     */
    private Theme effectSprite = new Theme();
    /**
     * Effect animations 0 to 5. loadResources gives them ids 10, 7, 8, 13, 14 and 15, which
     * onAnimEnd matches.
     */
    public static AnimatedSprite effects;
    /**
     * First result star, with id 45. When it ends, onAnimEnd arms starTwo, so the stars appear one
     * after another.
     */
    private Event starOne;
    /**
     * Second result star. It gets its listener and id 46 only when starOne ends.
     */
    private Event starTwo;
    /**
     * Third result star. It gets its listener and id 47 only when starTwo ends.
     */
    private Event starThree;
    /**
     * Flash over the first star, drawn until its end sets flashOneDone.
     */
    private Event flashOne;
    /**
     * Set by onAnimEnd so flashOne plays once per result; mode 11 clears it for the next attempt.
     */
    private boolean flashOneDone = false;
    private Event flashTwo;
    private boolean flashTwoDone = false;
    private Event flashThree;
    private boolean flashThreeDone = false;
    /**
     * Item whose sparkle is drawn, or -1. update steps it through the items and wraps it back to
     * -1.
     */
    private int sparkleIndex = -1;
    /**
     * Whether the side-hit bonus (effect animation 3, 100 points) was already paid. Fire in mode
     * 27 and onAnimEnd both check it, so the bonus is paid once.
     */
    private boolean rewardedThree = false;
    /**
     * Whether the centre-hit bonus (effect animation 4, 200 points) was already paid. In mode 16
     * it also hides that label.
     */
    private boolean rewardedFour = false;
    /**
     * Whether the catcher bonus (effect animation 5, 500 points) was already paid; mode 28 draws
     * its label until then.
     */
    private boolean rewardedFive = false;
    /**
     * Effect animation to show at the gate after a hit: 3 for a side hit, 4 for a centre hit, -1
     * for none.
     */
    private int pendingReward = -1;
    /**
     * Side of the screen the hit gate is on; mode 27 draws the bonus label on the side nearer the
     * screen centre.
     */
    private boolean gateOnRight = true;
    /**
     * In mode 18, set once the hook is back, so the rope is drawn to the swing point instead of
     * the hook.
     */
    private boolean hookBack;
    /**
     * Frames of player animation 4, counted in onAnimFrame. Mode 17 draws the diamond at the
     * anchor for frames 0 to 2 and in the hand from frame 16.
     */
    private int tickCount = 0;
    /**
     * Stars earned by the last rating. Each result flash plays only when starCount reaches its
     * star.
     */
    private int starCount = 0;
    /**
     * Keeps the rating prompt at level index 4 to one showing per screen instance.
     */
    private boolean ratedFirst;
    private boolean ratedSecond;
    /**
     * Touch x of the last accepted drag step. onPress sets it, and onDrag moves it only when a
     * step is taken.
     */
    private int lastTouchX;
    /**
     * False after a press in modes 12, 17, 24 or 27, and true once that touch drags far enough.
     * onRelease fires only when it is still false.
     */
    private boolean touchHandled = false;

    /**
     * Creates all components; {@code pickedItems} starts as an empty {@code Vector} for the current round.
     */
    public GameScreen() {
        // Only objects that need no loaded sprites are built here; the sprites and path tables
        // come from loadResources.
        itemMenu = new ItemMenu();
        ball = new Ball();
        hookBack = false;
        ratedFirst = false;
        ratedSecond = false;
        pickedItems = new Vector();
        pauseMenu = new MenuScreen(GameConstants.bigFont, GameConstants.pauseMenuTexts);
    }

    /**
     * Resets all level-specific fields (score, items, counters) and rebuilds the items.
     */
    public final void startLevel() {
        nextItemIndex = 0;
        hintStage = 1;
        // bonusPoints only passes an amount into currentScore, so it starts each level at 0.
        GameConstants.bonusPoints = 0;
        // Restarts the sparkle pacing so the first sparkle comes one full interval after the level
        // starts.
        sparkleTimer.start();
        starCount = 0;
        // The level's stored record supplies the best score and stars shown until this attempt
        // beats them.
        LevelRecord record;
        GameConstants.bestScore = (record = (LevelRecord) GameConstants.levelList.elementAt(GameConstants.levelIndex)).getBestScore(); // load the best score
        GameConstants.earnedStars = record.getStars();    // load the stored stars
        GameConstants.currentScore = 0;     // set attempt based score to start from 0
        tickCount = 0;
        // -1 means no item is grabbed or knocked; render and update test this value before
        // indexing items.
        GameConstants.grabbedIndex = -1;
        GameConstants.knockedIndex = -1;
        // A new Vector drops the previous attempt's picked items, so drawItems no longer paints
        // them.
        pickedItems = new Vector();
        // Each level gets a new camera aimed at a ScrollFloor target. Mode 11 waits for its offset
        // before the player walks in.
        GameConstants.viewport = new Viewport();
        GameConstants.panTarget =
                new ScrollFloor();
        GameConstants.viewport.setTarget(GameConstants.panTarget);
        // buildItems reads diamondWidth and diamondHeight, which loadResources sets, so that call
        // must have happened before.
        buildItems();
        // Mode 11 plays the intro, during which update walks introX to the centre and then
        // switches to mode 12.
        setMode(11);
    }

    /**
     * Loads all {@code Theme} sprites, sets up the animations and calculates the arc path.
     */
    public final void loadResources() {
        // The sheets are parsed before any frame size is read below; each AnimatedSprite wraps the
        // sheet parsed just before it.
        samSprite.parse(Theme.readFile("/sam_ani.GT"), true);
        samAnim = new AnimatedSprite(samSprite);
        diamondSheet = new Theme();
        diamondSheet.parse(Theme.readFile("/diamond.GT"), true);
        diamondAnim = new AnimatedSprite(diamondSheet);
        effectSprite.parse(Theme.readFile("/effect_star.GT"), true);
        effects = new AnimatedSprite(effectSprite);
        // Each effect animation gets an id and this screen as listener, so onAnimEnd can tell
        // which one finished.
        effects.getAnimation(0).setId(10);
        effects.getAnimation(0).setListener(this);
        effects.getAnimation(1).setListener(this);
        effects.getAnimation(1).setId(7);
        effects.getAnimation(2).setListener(this);
        effects.getAnimation(2).setId(8);
        effects.getAnimation(3).setListener(this);
        effects.getAnimation(3).setId(13);
        effects.getAnimation(4).setListener(this);
        effects.getAnimation(4).setId(14);
        effects.getAnimation(5).setListener(this);
        effects.getAnimation(5).setId(15);
        // Only starOne gets its id and listener here. starTwo and starThree are armed in onAnimEnd
        // as the star before them ends.
        starOne = new Event(effectSprite, 6);
        starOne.setId(45);
        flashOne = new Event(effectSprite, 0, 20);
        flashOne.setListener(this);
        starOne.setListener(this);
        starTwo = new Event(effectSprite, 6);
        flashTwo = new Event(effectSprite, 0, 21);
        flashTwo.setListener(this);
        starThree = new Event(effectSprite, 6);
        flashThree = new Event(effectSprite, 0, 22);
        flashThree.setListener(this);
        // The intro starts the player half a frame width in from the left edge.
        introX = samSprite.frameWidth(0) >> 1;
        itemMenu.setSprites(samAnim, samSprite);
        // Percent by which the screen is wider or narrower than 360 pixels: 480 wide gives 100 *
        // 120 / 360 = 33, and 360 gives 0.
        final int widthScale = 100 * (GameConstants.screenWidth - 360) / 360;
        // calculate screen positions
        GameConstants.diamondWidth = this.diamondSheet.frameWidth(0);
        GameConstants.diamondHeight = this.diamondSheet.frameHeight(0);
        final int[] rect = new int[4];
        this.samSprite.frameRect(8, rect);
        // Distance from a gate's y up to the top of a diamond seated in it: one diamond height
        // plus the height above frame 8's origin.
        GameConstants.gateItemOffsetY = GameConstants.diamondHeight + Math.abs(rect[1]);
        this.samSprite.frameRect(1, rect);
        // Offset that centres a diamond over frame 1's box. With rect x 10, width 20 and diamond
        // width 16 it is 10 + 10 - 8 = 12.
        GameConstants.heldItemOffsetX = rect[0] + (rect[2] >> 1) - (GameConstants.diamondWidth >> 1);
        GameConstants.heldItemOffsetY = Math.abs(rect[1]) + GameConstants.diamondHeight;
        // Hook circle radius: half the diamond width plus 1, so a 16-pixel diamond gives 9.
        GameConstants.hookRadius = (this.diamondSheet.frameWidth(0) >> 1) + 1;
        // The catcher stands at the height of the bg05 image.
        GameConstants.catcherY = GameConstants.bg05Image.getImage().getHeight();
        GameConstants.sparkleOffset = this.diamondSheet.frameWidth(0) / 3;
        // leftLimit is a third of the sprite width, and rightMargin is twice that.
        rightMargin = (leftLimit = this.samSprite.frameWidth(1) / 3) + leftLimit;
        shakeOffset = 0;
        // Gate movement values are scaled in place, once for each call of loadResources.
        GameUtils.scaleArray(GameConstants.gateMoves, widthScale);
        // Scaled from the design speeds, so loading another level does not shrink them again.
        maxSpeed = GameUtils.scale(10, widthScale);
        minSpeed = GameUtils.scale(5, widthScale);
        // Gates stay inactive until a diamond sits in one; itemMenu.layout places them between the
        // floor and the player.
        itemMenu.setActive(false);
        itemMenu.layout(LevelLoader.levelData.getFloorY(), GameConstants.playerY, GameConstants.gateYs, GameConstants.gateMoves);
        // First build: the hook circle of hookRadius, whose tables pathX and pathY keep.
        pathLength = CircleTable.buildCircle(0, 0, GameConstants.hookRadius);
        pathX = CircleTable.xs;
        pathY = CircleTable.ys;
        samWidth = samSprite.frameWidth(0);
        playerX = GameConstants.screenWidth / 2 - samWidth / 2;
        // This second build gives CircleTable.xs and ys new arrays for the rope's arc, while pathX
        // and pathY keep the hook circle of the first build.
        CircleTable.buildCircle(0, 0, GameConstants.ropeLength);
        // The swing starts at the middle of the rope arc, which is the resting point.
        restIndex = swingIndex = CircleTable.xs.length >> 1;
        bounceCount = 0;
        // bounceStep is one eighth of the half path; with 200 path points, restIndex is 100 and
        // bounceStep is 12.
        bounceStep = restIndex / 8;
        int currentIdx = bounceStep;
        int count = 1;
        // This counts how many whole bounceSteps fit up to the center. With restIndex 100 and
        // bounceStep 12 the loop stops at 108 with count 9, and the overshoot brings it back to 8.
        // A bounceStep of 0 would make this loop never end, so the path needs at least 16 points.
        while (currentIdx < restIndex) {
            count++;
            currentIdx += bounceStep;
        }
        if (currentIdx > restIndex) {
            count--;
        }
        // maxBounces is at least 1 here. Without loop passes count stays 1, and the decrement
        // happens only after at least one pass, so updateBounce never divides by 0.
        maxBounces = count;
        // Animation 4 ends in mode 24 through onAnimEnd, and its frames feed tickCount through
        // onAnimFrame.
        samAnim.getAnimation(4).setListener(this);
        samAnim.getAnimation(4).setId(4);
        bounceDirection = 0;
        // Starts the level with a three-step swing to the left of rest: with bounceStep 12 and
        // restIndex 100, swingIndex becomes 64.
        if (bounceCount < maxBounces) {
            swingIndex = restIndex - bounceDistance(bounceCount = 3);
        }
    }

    /**
     * Places the level's items on the grid, sorts the item data and activates the first items.
     */
    private void buildItems() {
        // A new Ball drops any flight state left over from the previous level.
        ball = new Ball();
        gateIndex = -1;
        GameConstants.grabbedIndex = -1;
        items = new Vector();
        // The item grid is the full screen width and the level's row count times the cell height.
        GameConstants.itemGridWidth = GameConstants.screenWidth;
        GameConstants.itemGridHeight = LevelLoader.levelData.getRows() * GameConstants.gridCellHeight;
        // Cell size: a 240-pixel grid with 6 columns gives cells 40 pixels wide.
        final int curItemWidth = GameConstants.itemGridWidth / LevelLoader.levelData.getColumns();
        final int curItemHeight = GameConstants.itemGridHeight / LevelLoader.levelData.getRows();
        final int spriteW = GameConstants.diamondWidth;
        final int spriteH = GameConstants.diamondHeight;
        // Offsets that centre a diamond in its cell: a 40-pixel cell and a 16-pixel diamond give
        // 12.
        final int centerOffsetX = curItemWidth / 2 - spriteW / 2;
        final int centerOffsetY = curItemHeight / 2 - spriteH / 2;
        for (int ii = 0; ii < LevelLoader.levelData.getItems().size(); ii++) {
            final int column = ((LevelItem) LevelLoader.levelData.getItems().elementAt(ii)).getColumn();
            final int row = ((LevelItem) LevelLoader.levelData.getItems().elementAt(ii)).getRow();
            final int imageId = ((LevelItem) LevelLoader.levelData.getItems().elementAt(ii)).getImageId();
            PlacedItem item;
            (item = new PlacedItem(column, row)).setImageId(imageId);
            item.setX(curItemWidth * column + centerOffsetX);
            // Rows count down from the top of the grid, and the grid's bottom edge sits on the
            // floor line.
            item.setY(LevelLoader.levelData.getFloorY() - GameConstants.itemGridHeight + (curItemHeight * row + centerOffsetY));
            // The first item placed in a cell wins. Normal items are placed before special ones,
            // so a special item in a taken cell is dropped.
            if (!PlacedItem.isOccupied(items, item)) {
                items.addElement(item);
            }
        }

        for (int ii = 0; ii < LevelLoader.levelData.getSpecialItems().size(); ii++) {
            final int column = ((LevelItemSpecial) LevelLoader.levelData.getSpecialItems().elementAt(ii)).getColumn();
            final int row = ((LevelItemSpecial) LevelLoader.levelData.getSpecialItems().elementAt(ii)).getRow();
            final int imageId = ((LevelItemSpecial) LevelLoader.levelData.getSpecialItems().elementAt(ii)).getImageId();
            PlacedItem item;
            (item = new PlacedItem(column, row)).setImageId(imageId);
            item.setX(curItemWidth * column + centerOffsetX);
            item.setY(LevelLoader.levelData.getFloorY() - GameConstants.itemGridHeight + (curItemHeight * row + centerOffsetY));
            if (!PlacedItem.isOccupied(items, item)) {
                // Fixed marks special items. They are never activated, and checkLevelDone does not
                // count them as movable.
                item.setFixed(true);
                items.addElement(item);
            }
        }

        // Reorders the level data's item list in place by ascending order value; the items Vector
        // built above keeps its placement order.
        for (int ii = 0; ii < LevelLoader.levelData.getItems().size(); ii++) {
            int order = ((LevelItem) LevelLoader.levelData.getItems().elementAt(ii)).getOrder();
            for (int jj = ii; jj < LevelLoader.levelData.getItems().size(); jj++) {
                if (order > ((LevelItem) LevelLoader.levelData.getItems().elementAt(jj)).getOrder()) {
                    LevelItem swap
                            = (LevelItem) LevelLoader.levelData.getItems().elementAt(ii);
                    LevelLoader.levelData.getItems().setElementAt(LevelLoader.levelData.getItems().elementAt(jj), ii);
                    LevelLoader.levelData.getItems().setElementAt(swap, jj);
                    order = ((LevelItem) LevelLoader.levelData.getItems().elementAt(ii)).getOrder();
                }
            }
        }
        // Activates the first two items among the first itemCount that are neither fixed nor lost,
        // moving nextItemIndex past each item it checks.
        int jj = 0;
        while (jj < 2 && nextItemIndex < GameConstants.itemCount) {
            PlacedItem item
                    = (PlacedItem) items.elementAt(nextItemIndex);
            if (!item.isFixed() && !item.isLost()) {
                item.setActive(true);
                jj++;
            }
            nextItemIndex++;
        }
        // The catcher starts every level at the screen centre.
        catcherX = GameConstants.screenWidth >> 1;
    }

    /**
     * Clears the gate index and the selected item and creates a fresh ball.
     */
    private void resetThrow() {
        // Clearing gateIndex makes the next throw test the lowest gate first; the new Ball drops
        // the old flight.
        gateIndex = -1;
        GameConstants.grabbedIndex = -1;
        ball = new Ball();
    }

    /**
     * Main render method; draws the scene for the current mode, then the score panel.
     */
    public final void render(final Graphics g) {

        // Fills the background before the camera translation so the whole screen is covered.
        g.setColor(0x9DA988);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        // The scene is drawn in world coordinates shifted up by the camera offset; the translation
        // is undone before the score panel.
        g.translate(0, -GameConstants.viewport.getOffset());
        switch (currentMode) {
            // Intro: the player stands at introX, and the camera target is set to a new
            // ScrollFloor every frame while this mode lasts.
            case 11:
                GameConstants.panTarget = new ScrollFloor();
                GameConstants.viewport.setTarget(GameConstants.panTarget);
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, this.introX, this.itemMenu.getBaseY(),
                        this.samAnim);
                ScreenClip.drawLineIfVisible(g, this.introX, this.itemMenu.getBaseY() + ropeOffsetY, this.introX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                break;

            // Modes 12, 13 and 21. In mode 12 the rope ends at the swing point; in 13 and 21 it
            // ends at the moving hook.
            case 12:
            case 13:
            case 21:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.drawItems(g);
                // Only mode 12 reaches this branch, since 13 and 21 are excluded and 18 has its
                // own case.
                if (currentMode != 18 && currentMode != 13 && currentMode != 21) {
                    if (GameConstants.grabbedIndex != -1) {
                        // After a retraction with a diamond, update returns to mode 12 when the
                        // hook stops below the anchor, and this switch moves on to mode 17 to lift
                        // it.
                        setMode(17);
                    }
                    ScreenClip.drawLineIfVisible(g, playerX,
                            this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                            ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                } else {
                    if (GameConstants.grabbedIndex != -1) {
                        // Places the hook circle just beyond the hook so the grabbed diamond hangs
                        // centred on aimX and aimY.
                        computeNearest(playerX, this.itemMenu.getBaseY()
                                + ropeOffsetY, this.hook.getX(), this.hook.getY());
                        final int heldX = aimX - (this.itemWidth >> 1);
                        final int heldY = aimY - (this.itemHeight >> 1);
                        this.samAnim.getAnimation(2).draw(g, playerX,
                                this.itemMenu.getBaseY(), 0, true);
                        ScreenClip.drawIfInView(g, this.itemImageId, heldX, heldY, this.diamondSheet);
                    }
                    ScreenClip.drawLineIfVisible(g, playerX,
                            this.itemMenu.getBaseY() + ropeOffsetY, this.hook.getX(), this.hook.getY());
                }
                // The sparkle is drawn only in mode 12, on an active item whose sparkle flag
                // update has set.
                if (this.sparkleIndex != -1 && this.sparkleIndex < this.items.size()) {
                    if (currentMode == 12) {
                        if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).hasSparkle()) {
                            if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).isActive()) {
                                effects.getAnimation(1).draw(g,
                                        ((PlacedItem) this.items.elementAt(this.sparkleIndex)).getX() + GameConstants.sparkleOffset,
                                        ((PlacedItem) this.items.elementAt(this.sparkleIndex)).getY() + GameConstants.sparkleOffset,
                                        0, false);
                            }
                        }
                    }
                }
                break;

            // Mode 16: the diamond was just grabbed and hangs at the hook while effect 0 plays
            // over it and the centre-bonus label shows beside it.
            case 16: {
                this.itemImageId = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId();
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.samAnim.getAnimation(2).draw(g, playerX,
                        this.itemMenu.getBaseY(), 0, true);
                computeNearest(playerX, this.itemMenu.getBaseY()
                        + ropeOffsetY, this.hook.getX(), this.hook.getY());
                // Size of the grabbed item's own image, so the diamond hangs centred on the hook
                // circle.
                this.itemWidth = this.diamondSheet.frameWidth(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId());
                this.itemHeight = this.diamondSheet.frameHeight(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId());
                final int localItemX = aimX - (this.itemWidth >> 1);
                final int localItemY = aimY - (this.itemHeight >> 1);
                ScreenClip.drawIfInView(g, this.itemImageId, localItemX, localItemY, this.diamondSheet);
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, this.hook.getX(), this.hook.getY());
                effects.getAnimation(0).draw(g, localItemX + (GameConstants.diamondWidth >> 1),
                        localItemY + (GameConstants.diamondHeight >> 1), 0,
                        false);
                if (!this.rewardedFour) {
                    // The bonus label goes on the screen-centre side of the diamond, so it stays
                    // on screen.
                    if (localItemX > GameConstants.screenWidth >> 1) {
                        effects.getAnimation(4).draw(g, localItemX - (this.effectSprite.frameWidth(21) >> 1),
                                localItemY + (GameConstants.diamondHeight >> 1),
                                0, false);
                    } else {
                        effects.getAnimation(4).draw(g,
                                localItemX + (GameConstants.diamondWidth + (this.effectSprite.frameWidth(21) >> 1)),
                                localItemY + (GameConstants.diamondHeight >> 1),
                                0, false);
                    }
                }
                break;
            }

            // Mode 17: the diamond is lifted to the hand while player animation 4 plays; its end
            // switches to mode 24.
            case 17:
                this.itemMenu.paintBackground(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                this.samAnim.getAnimation(2).draw(g, playerX,
                        this.itemMenu.getBaseY(), 0, true);
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                // tickCount counts animation 4's frames. Frames 0 to 2 show the diamond at the
                // rope anchor, frames 3 to 15 hide it, and from frame 16 it is in the hand.
                if (this.tickCount <= 2) {
                    ScreenClip.drawIfInView(g, this.itemImageId, playerX
                            - (GameConstants.diamondWidth >> 1), this.itemMenu.getBaseY()
                            + ropeOffsetY - (GameConstants.diamondHeight >> 1), this.diamondSheet);
                    // These animations are rewound on every early frame, so they start from their
                    // first frame once the lift is under way.
                    this.samAnim.getAnimation(0).reset();
                    this.samAnim.getAnimation(2).reset();
                } else if (this.tickCount >= 16) {
                    ScreenClip.drawIfInView(g, this.itemImageId, playerX
                            + GameConstants.heldItemOffsetX, this.itemMenu.getBaseY()
                            - GameConstants.heldItemOffsetY, this.diamondSheet);
                }
                this.samAnim.getAnimation(4).draw(g, playerX,
                        this.itemMenu.getBaseY(), 0, false);
                break;

            // Mode 18: a knocked item falls while the hook returns; the rope follows the hook
            // until hookBack is set.
            case 18:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                if (!this.hookBack) {
                    ScreenClip.drawLineIfVisible(g, playerX,
                            this.itemMenu.getBaseY() + ropeOffsetY, this.hook.getX(), this.hook.getY());
                } else {
                    ScreenClip.drawLineIfVisible(g, playerX,
                            this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                            ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                }
                // The fall y comes from the item, which update moves down by 12 each tick.
                this.itemY = ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getY();
                this.itemX = ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getX();
                ScreenClip.drawIfInView(g, GameConstants.knockedImageId, this.itemX, this.itemY, this.diamondSheet);
                break;

            // Modes 23 and 26 draw the thrown diamond at the ball's position.
            case 23:
            case 26:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                // Once the ball stops rising, mode 26 takes over, and update then checks gates and
                // floor, so hits count only on the way down.
                if (!this.ball.rising) {
                    setMode(26);
                }
                this.drawItems(g);
                ScreenClip.drawIfInView(g, this.itemImageId, this.ball.getX(),
                        this.ball.getY(), this.diamondSheet);
                if (this.sparkleIndex != -1 && this.sparkleIndex < this.items.size()) {
                    if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).hasSparkle()) {
                        if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).isActive()) {
                            effects.getAnimation(1).draw(g, this.ball.getX()
                                    + GameConstants.sparkleOffset, this.ball.getY() + GameConstants.sparkleOffset, 0, false);
                        }
                    }
                }
                break;

            // Mode 24: the player walks with the diamond above the hand, waiting for fire to throw
            // it.
            case 24:
                this.itemMenu.paintBackground(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                if (GameConstants.grabbedIndex != -1) {
                    this.itemImageId = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId();
                    ScreenClip.drawIfInView(g, this.itemImageId, playerX
                            + GameConstants.heldItemOffsetX, this.itemMenu.getBaseY()
                            - GameConstants.heldItemOffsetY, this.diamondSheet);
                }
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                if (this.sparkleIndex != -1 && this.sparkleIndex < this.items.size()) {
                    if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).hasSparkle()) {
                        if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).isActive()) {
                            effects.getAnimation(1).draw(g, playerX
                                    + GameConstants.heldItemOffsetX + GameConstants.sparkleOffset, this.itemMenu.getBaseY()
                                    - GameConstants.heldItemOffsetY + GameConstants.sparkleOffset, 0, false);
                        }
                    }
                }
                break;

            // Mode 27: the diamond rests in a gate, seated by frame 8's box; the gates are painted
            // after it so they overlap it.
            case 27: {
                this.itemMenu.paintBackground(g);
                this.drawItems(g);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.itemImageId = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId();
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                final int[] rect = new int[4];
                this.samSprite.frameRect(8, rect);
                ScreenClip.drawIfInView(g, this.itemImageId,
                        this.gateX + rect[0] + (rect[2] >> 1) - (GameConstants.diamondWidth >> 1),
                        this.gateY - GameConstants.gateItemOffsetY, this.diamondSheet);
                this.itemMenu.paintGates(g, this.gateIndex);
                // A pending bonus label shows until both bonus flags are set. It goes on the side
                // of the gate nearer the screen centre.
                if ((!this.rewardedFour || !this.rewardedThree)
                        && this.pendingReward != -1) {
                    if (this.gateOnRight) {
                        effects.getAnimation(this.pendingReward).draw(g, this.gateX
                                - (this.effectSprite.frameWidth(21) >> 1), this.gateY, 0, false);
                    } else {
                        effects.getAnimation(this.pendingReward).draw(g, this.gateX
                                + ((this.effectSprite.frameWidth(21) >> 1) + this.samSprite.frameWidth(8)), this.gateY, 0, false);
                    }
                }
                if (this.sparkleIndex != -1 && this.sparkleIndex < this.items.size()) {
                    if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).hasSparkle()) {
                        if (((PlacedItem) this.items.elementAt(this.sparkleIndex)).isActive()) {
                            effects.getAnimation(1).draw(g, this.gateX
                                    + GameConstants.sparkleOffset, this.gateY - GameConstants.gateItemOffsetY + GameConstants.sparkleOffset, 0, false);
                        }
                    }
                }
                break;
            }

            // Mode 28: the catcher carries the diamond off to the left, and the diamond is drawn
            // just ahead of it.
            case 28:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                ScreenClip.drawLineIfVisible(g, playerX,
                        this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                        ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                ScreenClip.drawIfInView(g, this.itemImageId, this.catcherX
                        - this.diamondSheet.frameWidth(1) - 5, GameConstants.catcherY - GameConstants.gateItemOffsetY, this.diamondSheet);
                ScreenClip.drawAnimatedIfVisible(g, 0, playerX,
                        this.itemMenu.getBaseY(), this.samAnim);
                this.itemImageId = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId();
                // Drawing here also moves catcherX left by catcherStep on every frame, so the
                // walk-off speed depends on the frame rate.
                this.samAnim.getAnimation(1).draw(g,
                        this.catcherX -= this.catcherStep,
                        GameConstants.catcherY,
                        0, true);
                // The 500-point label follows the catcher until its animation ends and onAnimEnd
                // pays the bonus.
                if (!this.rewardedFive) {
                    effects.getAnimation(5).draw(g, this.catcherX
                            + (this.effectSprite.frameWidth(18) >> 1), GameConstants.catcherY, 0, false);
                }
                break;

            // Mode 29: the result panel, drawn as an overlay in screen coordinates on top of the
            // frozen scene.
            case 29:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                GameConstants.viewport.applyTranslate(g);
                GameUtils.beginOverlay(g, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                // Minus binds tighter than shift, so this centres the panel: a 240-wide screen and
                // a 200-wide popup give (240 - 200) >> 1 = 20.
                GameConstants.resultPanelX = GameConstants.screenWidth
                        - GameConstants.popup0Image.getImage().getWidth() >> 1;
                GameConstants.resultPanelY = GameConstants.screenHeight
                        - GameConstants.popup0Image.getImage().getHeight() >> 1;
                g.drawImage(GameConstants.popup0Image.getImage(), GameConstants.resultPanelX, GameConstants.resultPanelY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(GameConstants.starBgImage.getImage(),
                        GameConstants.starXs[0] - (GameConstants.starBgImage.getImage().getWidth() >> 1),
                        GameConstants.starYs[0] - (GameConstants.starBgImage.getImage().getHeight() >> 1), 0);
                g.drawImage(GameConstants.starBgImage.getImage(),
                        GameConstants.starXs[1] - (GameConstants.starBgImage.getImage().getWidth() >> 1),
                        GameConstants.starYs[1] - (GameConstants.starBgImage.getImage().getHeight() >> 1), 0);
                g.drawImage(GameConstants.starBgImage.getImage(),
                        GameConstants.starXs[2] - (GameConstants.starBgImage.getImage().getWidth() >> 1),
                        GameConstants.starYs[2] - (GameConstants.starBgImage.getImage().getHeight() >> 1), 0);
                GameConstants.bigFont.setStyle(1);
                // With no stars the failed label is shown, otherwise the cleared label; the score
                // is centred under either.
                if (GameConstants.earnedStars == 0) {
                    g.drawImage(GameConstants.levelFailedLabel.getImage(),
                            GameConstants.resultPanelX
                            + (GameConstants.popup0Image.getImage().getWidth()
                            - GameConstants.levelFailedLabel.getImage().getWidth() >> 1),
                            GameConstants.resultPanelY + GameConstants.resultLabelOffsetY,
                            Graphics.TOP | Graphics.LEFT);
                    GameConstants.bigFont.drawString(g, new StringBuffer().append("").
                            append(GameConstants.currentScore).
                            toString(), GameConstants.resultPanelX
                            + (GameConstants.popup0Image.getImage().getWidth()
                            - GameConstants.bigFont.stringWidth(new StringBuffer().append("").
                            append(GameConstants.currentScore)
                            .toString()) >> 1), GameConstants.resultPanelY + GameConstants.resultScoreOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameConstants.levelClearedLabel.getImage(),
                            GameConstants.resultPanelX
                            + (GameConstants.popup0Image.getImage().getWidth()
                            - GameConstants.levelClearedLabel.getImage().getWidth() >> 1),
                            GameConstants.resultPanelY + GameConstants.resultLabelOffsetY,
                            Graphics.TOP | Graphics.LEFT);
                    GameConstants.bigFont.drawString(g, new StringBuffer().append("").
                            append(GameConstants.currentScore).
                            toString(), GameConstants.resultPanelX
                            + (GameConstants.popup0Image.getImage().getWidth()
                            - GameConstants.bigFont.stringWidth(new StringBuffer().append("").
                            append(GameConstants.currentScore)
                            .toString()) >> 1), GameConstants.resultPanelY + GameConstants.resultScoreOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                // Each star is drawn once the star before it has finished, and only up to
                // earnedStars.
                if (GameConstants.earnedStars == 1 || GameConstants.earnedStars == 2
                        || GameConstants.earnedStars == 3) {
                    this.starOne.draw(g,
                            GameConstants.starXs[0],
                            GameConstants.starYs[0], 0, false);
                }
                if (this.starOne.isDone() && (GameConstants.earnedStars == 2 || GameConstants.earnedStars == 3)) {
                    this.starTwo.draw(g,
                            GameConstants.starXs[1],
                            GameConstants.starYs[1], 0, false);
                }
                if (this.starTwo.isDone() && GameConstants.earnedStars == 3) {
                    this.starThree.draw(g,
                            GameConstants.starXs[2],
                            GameConstants.starYs[2], 0, false);
                }
                // Each flash follows its finished star and stops after its own end sets the done
                // flag.
                if (this.starOne.isDone() && this.starCount >= 1
                        && !this.flashOneDone) {
                    this.flashOne.draw(g,
                            GameConstants.starXs[0], GameConstants.starYs[0], 0, false);
                }
                if (this.starTwo.isDone() && this.starCount >= 2
                        && !this.flashTwoDone) {
                    this.flashTwo.draw(g,
                            GameConstants.starXs[1], GameConstants.starYs[1], 0, false);
                }
                if (this.starThree.isDone() && this.starCount >= 3
                        && !this.flashThreeDone) {
                    this.flashThree.draw(g,
                            GameConstants.starXs[2], GameConstants.starYs[2], 0, false);
                }
                // Left label text 19 always shows; onPress and the left soft key use it to move on
                // through advanceLevel.
                GameConstants.smallFont.
                        drawString(g, GameCanvas.getInstance().
                                mainView.getGameString(19),
                                GameConstants.leftLabelX, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                // The right label is text 20 after a failure and text 21 after a success. On the
                // last level it shows only after a failure.
                if (GameConstants.levelIndex < GameConstants.levelCount - 1) {
                    if (GameConstants.earnedStars == 0) {
                        GameConstants.smallFont.drawString(g, GameCanvas.getInstance().
                                mainView.getGameString(20), GameConstants.screenWidth
                                - GameConstants.smallFont.stringWidth(GameCanvas.getInstance().
                                mainView.getGameString(20)) - 10, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        GameConstants.smallFont.drawString(g, GameCanvas.getInstance().
                                mainView.getGameString(21), GameConstants.screenWidth
                                - GameConstants.smallFont.stringWidth(GameCanvas.getInstance().
                                mainView.getGameString(21)) - 10, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (GameConstants.levelIndex == GameConstants.levelCount - 1
                        && GameConstants.earnedStars == 0) {
                    GameConstants.smallFont.
                            drawString(g, GameCanvas.getInstance().
                                    mainView.getGameString(20),
                                    GameConstants.screenWidth
                                    - GameConstants.smallFont.stringWidth(GameCanvas.getInstance().
                                    mainView.getGameString(20)) - 10, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                }
                GameUtils.endOverlay(g);
                GameConstants.viewport.removeTranslate(g);

                break;

            // Modes 30 to 32 freeze the scene and redraw it as it was in lastMode, with the player
            // at introX if the intro was interrupted.
            case 30:
            case 31:
            case 32:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                if (lastMode != 11) {
                    ScreenClip.drawAnimatedIfVisible(g, 0, playerX, this.itemMenu.getBaseY(), this.samAnim);
                    ScreenClip.drawLineIfVisible(g, playerX, this.itemMenu.getBaseY() + ropeOffsetY,
                            playerX + CircleTable.xs[this.swingIndex], ropeOffsetY
                            + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                } else {
                    ScreenClip.drawAnimatedIfVisible(g, 0, this.introX,
                            this.itemMenu.getBaseY(), this.samAnim);
                    ScreenClip.drawLineIfVisible(g, this.introX,
                            this.itemMenu.getBaseY() + ropeOffsetY, this.introX + CircleTable.xs[this.swingIndex],
                            ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                }
                if (lastMode == 17) {
                    ScreenClip.drawAnimatedIfVisible(g, 0, this.introX,
                            this.itemMenu.getBaseY(), this.samAnim);
                    ScreenClip.drawLineIfVisible(g, this.introX,
                            this.itemMenu.getBaseY() + ropeOffsetY, this.introX + CircleTable.xs[this.swingIndex],
                            ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                }

                // Redraws the carried or flying diamond at the spot it held in the interrupted
                // mode.
                switch (lastMode) {
                    case 16:
                        ScreenClip.drawIfInView(g, this.itemImageId, aimX - GameConstants.hookRadius,
                                aimY - GameConstants.hookRadius + shakeOffset, this.diamondSheet);
                        effects.getAnimation(0).draw(g, aimX - GameConstants.hookRadius
                                + (GameConstants.diamondWidth >> 1), aimY - GameConstants.hookRadius
                                + (GameConstants.diamondHeight >> 1), 0, false);
                        break;

                    case 23:
                    case 26:
                        ScreenClip.drawIfInView(g, this.itemImageId, this.ball.getX(),
                                this.ball.getY(), this.diamondSheet);
                        break;

                    case 24:
                        ScreenClip.drawIfInView(g, this.itemImageId, playerX
                                + GameConstants.heldItemOffsetX, this.itemMenu.getBaseY()
                                - GameConstants.heldItemOffsetY, this.diamondSheet);
                        break;

                    case 27:
                        ScreenClip.drawIfInView(g, this.itemImageId,
                                this.gateX, this.gateY - GameConstants.gateItemOffsetY, this.diamondSheet);
                        break;

                    case 28:
                        ScreenClip.drawIfInView(g, this.itemImageId,
                                this.catcherX - GameConstants.diamondWidth, GameConstants.catcherY
                                - GameConstants.gateItemOffsetY, this.diamondSheet);
                        break;

                    default:
                        break;
                }
                // Mode 31 adds the help box from MenuScreen.pendingScreen, centred with a margin,
                // plus the labels that onPress and onKey test.
                if (currentMode == 31) {
                    GameConstants.viewport.applyTranslate(g);
                    GameUtils.beginOverlay(g, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                    final MessageBox helpBox = MenuScreen.pendingScreen;
                    final int boxHeight = helpBox.textPanel.getHeight() + 10;
                    final int boxX = GameConstants.screenWidth
                            - helpBox.textPanel.getWidth() >> 1;
                    final int boxY = GameConstants.screenHeight - boxHeight >> 1;
                    GameCanvas.popupPanel.drawPanel(g,
                            boxX - 10, boxY - 5, helpBox.textPanel.getWidth() + 20, helpBox.textPanel.getHeight() + 10);
                    helpBox.textPanel.paintText(g, boxX, boxY);
                    GameConstants.smallFont.drawString(g, GameCanvas.getInstance().mainView.getGameString(27),
                            GameConstants.leftLabelX, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                    GameConstants.smallFont.
                            drawString(g, GameCanvas.getInstance().
                                    mainView.getGameString(26),
                                    GameConstants.screenWidth
                                    - GameConstants.smallFont.stringWidth(GameCanvas.getInstance().
                                    mainView.getGameString(26)) - 10, GameConstants.topLabelY, Graphics.TOP | Graphics.LEFT);
                    GameUtils.endOverlay(g);
                    GameConstants.viewport.removeTranslate(g);
                }
                break;

            // Mode 33 draws the tutorial hint over the scene of lastMode.
            case 33:
                this.itemMenu.paintBackground(g);
                this.itemMenu.paintGates(g, this.gateIndex);
                this.drawItems(g);
                if (lastMode != 11) {
                    ScreenClip.drawAnimatedIfVisible(g, 0, playerX, this.itemMenu.getBaseY(), this.samAnim);
                    ScreenClip.drawLineIfVisible(g, playerX, this.itemMenu.getBaseY() + ropeOffsetY,
                            playerX + CircleTable.xs[this.swingIndex], ropeOffsetY
                            + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                } else {
                    ScreenClip.drawAnimatedIfVisible(g, 0, this.introX,
                            this.itemMenu.getBaseY(), this.samAnim);
                    ScreenClip.drawLineIfVisible(g, this.introX,
                            this.itemMenu.getBaseY() + ropeOffsetY, this.introX + CircleTable.xs[this.swingIndex],
                            ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                }
                switch (lastMode) {
                    case 12:
                        // The close button position is computed only here. The mode 24 hint reuses
                        // it, so the first hint must have been drawn before the second.
                        if (GameConstants.levelIndex == 0) {
                            GameConstants.smallFont.setStyle(0);
                            GameConstants.viewport.applyTranslate(g);
                            GameUtils.beginOverlay(g, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                            GameCanvas.popupPanel.drawPanel(g, GameConstants.hintPanelX, GameConstants.hintPanelY, GameConstants.hintPanelWidth, GameConstants.hintPanelHeight);
                            this.hintPanel.paintText(g, GameConstants.hintPanelX + (GameConstants.hintPanelPadding >> 1), GameConstants.hintPanelY + (GameConstants.hintPanelPadding >> 1));
                            GameConstants.closeButtonX = GameConstants.hintPanelX + (GameConstants.hintPanelWidth - (GameConstants.closeButtonImage.getImage().getWidth() + 5));
                            GameConstants.closeButtonY = GameConstants.hintPanelY + 5;
                            g.drawImage(GameConstants.closeButtonImage.getImage(), GameConstants.closeButtonX, GameConstants.closeButtonY, Graphics.TOP | Graphics.LEFT);
                            GameUtils.endOverlay(g);
                            GameConstants.viewport.removeTranslate(g);
                        }
                        break;

                    case 16:
                        ScreenClip.drawIfInView(g, this.itemImageId, aimX - GameConstants.hookRadius,
                                aimY - GameConstants.hookRadius + shakeOffset, this.diamondSheet);
                        effects.getAnimation(0).draw(g, aimX - GameConstants.hookRadius
                                + (GameConstants.diamondWidth >> 1), aimY - GameConstants.hookRadius
                                + (GameConstants.diamondHeight >> 1), 0, false);
                        break;

                    case 17:
                        this.samAnim.getAnimation(4).draw(g, playerX,
                                this.itemMenu.getBaseY(), 0, false);
                        break;

                    case 23:
                    case 26:
                        ScreenClip.drawIfInView(g, this.itemImageId, this.ball.getX(),
                                this.ball.getY(), this.diamondSheet);
                        break;

                    case 24:
                        ScreenClip.drawIfInView(g, this.itemImageId, playerX
                                + GameConstants.heldItemOffsetX, this.itemMenu.getBaseY()
                                - GameConstants.heldItemOffsetY, this.diamondSheet);
                        if (GameConstants.levelIndex == 0) {
                            GameConstants.viewport.applyTranslate(g);
                            GameUtils.beginOverlay(g, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                            GameConstants.smallFont.setStyle(0);
                            GameCanvas.popupPanel.drawPanel(g, GameConstants.hintPanelX, GameConstants.hintPanelY, GameConstants.hintPanelWidth, GameConstants.hintPanelHeight);
                            this.hintPanel.paintText(g, GameConstants.hintPanelX + (GameConstants.hintPanelPadding >> 1), GameConstants.hintPanelY + (GameConstants.hintPanelPadding >> 1));
                            g.drawImage(GameConstants.closeButtonImage.getImage(), GameConstants.closeButtonX, GameConstants.closeButtonY, Graphics.TOP | Graphics.LEFT);
                            GameUtils.endOverlay(g);
                            GameConstants.viewport.removeTranslate(g);
                        }
                        break;

                    case 27:
                        ScreenClip.drawIfInView(g, this.itemImageId,
                                this.gateX, this.gateY - GameConstants.gateItemOffsetY, this.diamondSheet);
                        break;

                    case 28:
                        ScreenClip.drawIfInView(g, this.itemImageId,
                                this.catcherX - GameConstants.diamondWidth, GameConstants.catcherY
                                - GameConstants.gateItemOffsetY, this.diamondSheet);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Undoes the camera shift; the score panel and the buttons below use screen coordinates.
        g.translate(0, GameConstants.viewport.getOffset());
        g.setColor(0xFF0000);
        // Best score and current score stack down from the top right corner, each label above its
        // number.
        g.drawImage(GameConstants.bestScoreLabel.getImage(), GameConstants.screenWidth - GameConstants.bestScoreLabel.getImage().getWidth() - 2, 2, 0);
        int yPos = 2 + GameConstants.bestScoreLabel.getImage().getHeight();
        GameConstants.smallFont.drawString(g, new StringBuffer()
                .append(GameConstants.bestScore).append("").toString(),
                GameConstants.screenWidth - 2, yPos, Graphics.TOP | Graphics.RIGHT);
        yPos += GameConstants.smallFont.getHeight();
        g.drawImage(GameConstants.scoreLabel.getImage(), GameConstants.screenWidth - GameConstants.scoreLabel.getImage().getWidth() - 2, yPos, 0);
        yPos += GameConstants.scoreLabel.getImage().getHeight();
        GameConstants.smallFont.drawString(g, new StringBuffer().append("").
                append(GameConstants.currentScore).toString(),
                GameConstants.screenWidth - 2, yPos, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0x9DA988);
        // The pause button is hidden while the result, hint, pause or help overlay is shown.
        if (currentMode != 29
                && currentMode != 33
                && currentMode != 30
                && currentMode != 31) {
            g.drawImage(GameConstants.pauseButtonImage.getImage(), GameConstants.pauseButtonX, GameConstants.pauseButtonY, Graphics.TOP | Graphics.LEFT);
        }
        // The pause menu panel is drawn last so it covers the score panel.
        if (currentMode == 30) {
            GameCanvas.popupPanel.drawPanel(g, GameConstants.pausePanelX, GameConstants.pausePanelY, GameConstants.pausePanelWidth, GameConstants.pausePanelHeight);
            pauseMenu.paint(g, GameConstants.pausePanelX, GameConstants.pausePanelY, GameConstants.pausePanelWidth, GameConstants.pausePanelHeight);
        }
    }

    /**
     * Switches to a new mode, remembering the last two modes.
     *
     * @param mode the new mode
     */
    public static void setMode(final int mode) {
        // modeBeforeLast keeps the mode from two switches ago; the help screen uses it to return past
        // the pause menu.
        modeBeforeLast = lastMode;
        lastMode = currentMode;
        currentMode = mode;
    }

    /**
     * Gets the previous mode.
     */
    public static int getLastMode() {
        return lastMode;
    }

    /**
     * Handles drag events by moving the player.
     */
    public final void onDrag(int touchX, int touchY) {
        // The result screen ignores drags.
        if (currentMode == 29) {
            return;
        }

        // In the hint mode a drag only scrolls the panel; mode 33 allows no player movement below.
        if (currentMode == 33) {
            this.hintPanel.pointerDragged(touchX, touchY);
        }

        if (currentMode == 30) {
            return;
        }

        int delta;
        // With lastTouchX 100 and touchX 130 the delta is 30, so the player moves 22 pixels right.
        if (((currentMode == 12) || ((currentMode == 24) && walkResumed)
                || (currentMode == 17))
                && (delta = Math.abs(this.lastTouchX - touchX)) > 10) {
            // Small moves up to 10 pixels are ignored as jitter. Larger moves shift the player by the
            // distance minus 8, within the leftLimit and rightMargin bounds.
            int step = delta - 8;
            this.touchHandled = true;
            // The swing is nudged even when the screen edge blocks the step.
            if (touchX > this.lastTouchX) {
                if ((playerX + rightMargin) + step < GameConstants.screenWidth) {
                    playerX += step;
                }
                nudgeRight();
            } else {
                if ((playerX - step) > -leftLimit) {
                    playerX -= step;
                }
                nudgeLeft();
            }
            // lastTouchX moves only when a step is taken, so a slow drag builds up until it passes
            // 10 pixels.
            this.lastTouchX = touchX;
        }
    }

    /**
     * Handles pointer release events; an unhandled tap acts like the fire key.
     */
    public final void onRelease() {
        // Overlays take their own presses in onPress, so a release does nothing in those modes.
        if ((currentMode != 30)
                && (currentMode != 33)
                && (currentMode != 29)) {
            if (!this.touchHandled) {
                // A release with no drag counts as the fire key: the fire game action paired with a
                // key code that matches no soft key.
                onKey(Canvas.FIRE, Integer.MAX_VALUE);
            }
            return;
        }
    }

    /**
     * Handles pointer press events.
     *
     * @return true if the event was consumed
     */
    public final boolean onPress(int touchX, int touchY) {
        // The pause hit area runs from 25 pixels left of and above the pause button to the bottom
        // right corner of the screen.
        if (currentMode != 29 && currentMode != 33
                && currentMode != 30 && currentMode != 31
                && GameUtils.rectContains(GameConstants.pauseButtonX - 25, GameConstants.pauseButtonY - 25,
                GameConstants.screenWidth - (GameConstants.pauseButtonX - 25),
                GameConstants.screenHeight - (GameConstants.pauseButtonY - 25), touchX, touchY)) {
            this.touchHandled = true;
            setMode(30);
            return true;
        }
        switch (currentMode) {
            // A press during the intro skips it: the camera speeds up and the player jumps to the
            // screen centre.
            case 11:
                if (GameConstants.viewport.target instanceof ScrollFloor) {
                    Viewport.speedUp();
                    introX = GameConstants.screenWidth >> 1;
                    playerX = introX;
                }
                this.touchHandled = true;
                break;
            // Records where the touch started and clears touchHandled, so a release without a drag
            // acts as fire.
            case 12:
            case 17:
            case 24:
                this.lastTouchX = touchX;
                this.touchHandled = false;
                return true;
            // In mode 27 only the release matters: a plain tap fires the diamond out of the gate.
            case 27:
                this.touchHandled = false;
                return true;
            // The result screen's labels have hit boxes padded by 25 pixels above and beside their
            // text.
            case 29:
                if (GameUtils.rectContains(GameConstants.leftLabelX, GameConstants.topLabelY - 25,
                        GameConstants.smallFont.stringWidth(GameCanvas.getInstance().mainView.getGameString(19)) + 25,
                        GameConstants.smallFont.stringHeight(GameCanvas.getInstance().mainView.getGameString(19)) + 50,
                        touchX, touchY)) {
                    advanceLevel();
                    GameCanvas.setState(4);
                }
                if (GameConstants.levelIndex < GameConstants.levelCount - 1 && GameUtils.rectContains(GameConstants.rightLabelX - 25,
                        GameConstants.topLabelY - 25, GameConstants.smallFont.stringWidth(GameCanvas.getInstance().mainView.getGameString(21)) + 50,
                        GameConstants.smallFont.stringHeight(GameCanvas.getInstance().mainView.getGameString(21)) + 50,
                        touchX, touchY)) {
                    if (GameConstants.earnedStars == 0) {
                        GameCanvas.setState(6);
                    } else {
                        GameCanvas.setState(7);
                    }
                }
                if (GameConstants.levelIndex == GameConstants.levelCount - 1 && GameConstants.earnedStars == 0
                        && GameUtils.rectContains(GameConstants.rightLabelX - 25, GameConstants.topLabelY - 25,
                        GameConstants.smallFont.stringWidth(GameCanvas.getInstance().
                                mainView.getGameString(21)) + 50,
                        GameConstants.smallFont.stringHeight(GameCanvas.getInstance().
                                mainView.getGameString(21)) + 50,
                        touchX, touchY)) {
                    GameCanvas.setState(6);
                }
                break;
            // The pause menu handles the press itself, including the choice that resumes play.
            case 30:
                this.touchHandled = true;
                pauseMenu.handlePointer(touchX, touchY);
                return true;
            // Help screen: presses scroll the text, Back returns to the mode before the pause, and
            // the right label leaves for state 7.
            case 31:
                MenuScreen.pendingScreen.textPanel.pointerPressed(touchX, touchY);
                if (GameUtils.rectContains(GameConstants.leftLabelX, GameConstants.topLabelY - 25,
                        GameConstants.smallFont.stringWidth(GameCanvas.getInstance().mainView.getGameString(27)) + 25,
                        GameConstants.smallFont.stringHeight(GameCanvas.getInstance().mainView.getGameString(27)) + 50,
                        touchX, touchY)) {
                    // From the level's opening, Back returns to play (mode 12) only once the camera
                    // rests at the floor; otherwise the tap is ignored.
                    if (modeBeforeLast != 11) {
                        GameScreen.setMode(modeBeforeLast);
                    } else if (modeBeforeLast == 11
                            && GameConstants.viewport.getOffset() == GameConstants.scrollBottom.getOffset()) {
                        GameScreen.setMode(12);
                    }
                }
                if (GameUtils.rectContains(GameConstants.rightLabelX - 25, GameConstants.topLabelY - 25,
                        GameConstants.smallFont.stringWidth(GameCanvas.getInstance().mainView.getGameString(26)) + 150,
                        GameConstants.smallFont.stringHeight(GameCanvas.getInstance().mainView.getGameString(26)) + 75,
                        touchX, touchY)) {
                    GameCanvas.setState(7);
                }
                break;
            // Hint close box: it is sized from pauseButtonY and hangs left of the close button by
            // half that value.
            case 33:
                this.touchHandled = true;
                this.hintPanel.pointerPressed(touchX, touchY);
                if (GameUtils.rectContains(GameConstants.closeButtonX - (GameConstants.pauseButtonY >> 1),
                        GameConstants.closeButtonY, GameConstants.pauseButtonY,
                        GameConstants.pauseButtonY + (GameConstants.pauseButtonY >> 1),
                        touchX, touchY)) {
                    switch (lastMode) {
                        case 12:
                            this.hintStage = 2;
                            setMode(12);
                            break;

                        case 24:
                            this.hintStage = 3;
                            setMode(24);
                            break;

                        default:
                            break;
                    }
                    return true;
                }
                // A press outside the close box is reported as not consumed.
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a swing towards the right end of the arc path.
     */
    private void nudgeLeft() {
        bounceDirection = 1;
        // The cap keeps bounceCount within what the path can hold; a nudge at the cap only sets
        // the direction.
        if (bounceCount < maxBounces) {
            bounceCount++;
        }
    }

    /**
     * Starts a swing towards the left end of the arc path.
     */
    private void nudgeRight() {
        bounceDirection = 0;
        if (bounceCount < maxBounces) {
            bounceCount++;
        }
    }

    /**
     * Exposes the active mode to other classes.
     */
    public static int getMode() {
        return currentMode;
    }

    /**
     * Handles key press events by delegating to mode-specific handlers.
     */
    public final void onKey(int gameAction, int keyCode) {
        // The right soft key pauses any play mode. The switch below then reads the new mode 30, so
        // the same key also reaches pauseMenu.handleKey.
        if (currentMode != 29 && currentMode != 33
                && currentMode != 30 && currentMode != 31) {
            if (GameUtils.isRightSoftKey(keyCode)) {
                setMode(30);
            }
        }
        switch (currentMode) {
            case 11:
                // The intro is skipped only for the fire action while the camera still follows the
                // floor target.
                if (GameUtils.isFire(gameAction) && GameConstants.viewport.target instanceof ScrollFloor && gameAction == Canvas.FIRE) {
                    Viewport.speedUp();
                    introX = GameConstants.screenWidth >> 1;
                    playerX = introX;
                    return;
                }
                break;
            case 12:
            case 17:
            case 24:
                // Mode 24 accepts manual moves only while walkResumed is set; modes 12 and 17
                // always accept them.
                if ((currentMode == 12) || ((currentMode == 24) && walkResumed)
                        || (currentMode == 17)) {
                    if (GameUtils.isLeft(gameAction)) {
                        // Each key press moves stepSize pixels and nudges the swing twice, so a
                        // press swings wider than one drag step.
                        if (playerX > -leftLimit) {
                            playerX -= stepSize;
                            nudgeLeft();
                            nudgeLeft();
                        }
                    } else if (GameUtils.isRight(gameAction)) {
                        if (playerX + rightMargin < GameConstants.screenWidth) {
                            playerX += stepSize;
                            nudgeRight();
                            nudgeRight();
                        }
                    } else if (GameUtils.isFire(gameAction) && 12 == currentMode) {
                        // Fire in mode 12 aims the hook along the rope from the anchor through the
                        // current swing point; mode 13 then pushes it outward.
                        this.hook.setLine(playerX, this.itemMenu.getBaseY() + ropeOffsetY, playerX + CircleTable.xs[this.swingIndex],
                                ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                        this.hook.setEnd(playerX + CircleTable.xs[this.swingIndex],
                                ropeOffsetY + this.itemMenu.getBaseY() + CircleTable.ys[this.swingIndex]);
                        GameSession.getInstance().playSound(4);
                        setMode(13);
                    }
                }
                // Fire in mode 24 throws the diamond from the hand. The rise height reaches the
                // first gate plus two frame-8 heights and one diamond height.
                if (GameUtils.isFire(gameAction) && (24 == currentMode)) {
                    GameConstants.launchSpeed = LevelLoader.levelData.getSpeed();
                    this.ball.launch(playerX + GameConstants.heldItemOffsetX, this.itemMenu.getBaseY() - GameConstants.heldItemOffsetY,
                            0, 90, 100, 10, this.itemMenu.getBaseY() - GameConstants.heldItemOffsetY - GameConstants.gateYs[0]
                            + (this.samSprite.frameHeight(8) << 1) + GameConstants.diamondHeight);
                    GameSession.getInstance().playSound(4);
                    setMode(23);
                    return;
                }
                break;
            // Keys are ignored while the hook travels, an item falls or the diamond flies.
            case 13:
                return;
            case 15:
                return;
            case 18:
                return;
            case 19:
                return;
            case 20:
                return;
            case 22:
                return;
            case 23:
                return;
            case 26:
                return;
            case 27:
                // Fire in mode 27 throws the diamond on from the gate it sits in.
                if (GameUtils.isFire(gameAction)) {
                    GameSession.getInstance().playSound(4);
                    items.elementAt(GameConstants.grabbedIndex);
                    this.gateX = this.itemMenu.getGates()[this.gateIndex].getX();
                    this.gateY = this.itemMenu.getGates()[this.gateIndex].getY();
                    // A gate that is not marked moving in the level data stops moving again once
                    // the diamond leaves it.
                    if (!((LevelGate) LevelLoader.levelData.getGates().elementAt(this.gateIndex)).isMoving()) {
                        GameConstants.gateMoving[this.gateIndex] = false;
                    }
                    effects.getAnimation(3).reset();
                    effects.getAnimation(4).reset();
                    effects.getAnimation(2).reset();
                    this.itemMenu.setActive(false);
                    GameConstants.launchSpeed = ((LevelGate) LevelLoader.levelData.getGates().elementAt(this.gateIndex)).getSpeed();
                    final int riseHeight;
                    // From the top gate the rise aims at the catcher. Otherwise it spans the gap
                    // to the next gate: gates at 400 and 300 with frame 8 height 20 give 120.
                    if (this.gateIndex >= GameConstants.gateYs.length - 1) {
                        riseHeight = GameConstants.gateYs[GameConstants.gateYs.length - 1] - GameConstants.catcherY;
                    } else {
                        riseHeight = GameConstants.gateYs[this.gateIndex]
                                - GameConstants.gateYs[this.gateIndex + 1] + this.samSprite.frameHeight(8);
                    }
                    this.ball.launch(this.gateX, this.ball.baseY - GameConstants.diamondHeight, 0, 90,
                            GameConstants.launchSpeed, 0, riseHeight);
                    // A bonus still pending at the moment of firing is paid now. The rewarded
                    // flags keep onAnimEnd from paying it again.
                    if (!this.rewardedThree && (this.pendingReward == 3)) {
                        GameConstants.bonusPoints = 100;
                        GameConstants.currentScore += GameConstants.bonusPoints;
                        GameConstants.bonusPoints = 0;
                        this.rewardedThree = true;
                        this.pendingReward = -1;
                    }
                    if (!this.rewardedFour && (this.pendingReward == 4)) {
                        GameSession.getInstance().playSound(6);
                        GameConstants.bonusPoints = 200;
                        GameConstants.currentScore += GameConstants.bonusPoints;
                        GameConstants.bonusPoints = 0;
                        this.rewardedFour = true;
                        this.pendingReward = -1;
                    }
                    setMode(23);
                    return;
                }
                break;

            // Result screen keys mirror the touch labels: the left soft key moves on, and the
            // right one chooses state 6 or 7 from the stars.
            case 29:
                if (GameUtils.isLeftSoftKey(keyCode)) {
                    advanceLevel();
                    GameCanvas.setState(4);
                }
                if (GameUtils.isRightSoftKey(keyCode) && (GameConstants.levelIndex < GameConstants.levelCount - 1)) {
                    if (GameConstants.earnedStars == 0) {
                        GameCanvas.setState(6);
                    } else {
                        GameCanvas.setState(7);
                    }
                }
                if (GameUtils.isRightSoftKey(keyCode) && (GameConstants.levelIndex == GameConstants.levelCount - 1)
                        && (GameConstants.earnedStars == 0)) {
                    GameCanvas.setState(6);
                    return;
                }
                break;
            case 30:
                this.pauseMenu.handleKey(gameAction);
                return;

            // In help, keys scroll the text first. The left soft key goes back the same way as the
            // touch Back label, and the right one leaves for state 7.
            case 31:
                MenuScreen.pendingScreen.textPanel.keyPressed(gameAction);
                if (GameUtils.isLeftSoftKey(keyCode)) {
                    if (modeBeforeLast != 11) {
                        GameScreen.setMode(modeBeforeLast);
                    } else if (modeBeforeLast == 11
                            && GameConstants.viewport.getOffset() == GameConstants.scrollBottom.getOffset()) {
                        GameScreen.setMode(12);
                    }
                }
                if (GameUtils.isRightSoftKey(keyCode)) {
                    GameCanvas.setState(7);
                    return;
                }
                break;

            // Fire closes the hint and raises hintStage, so the same hint is not shown again.
            case 33:
                this.hintPanel.keyPressed(gameAction);
                if (GameUtils.isFire(gameAction)) {
                    switch (lastMode) {
                        case 12:
                            this.hintStage = 2;
                            setMode(12);
                            return;

                        case 24:
                            this.hintStage = 3;
                            setMode(24);
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws the picked items, the visible placed items and the floor sprite.
     */
    private void drawItems(final Graphics g) {
        if (pickedItems != null || pickedItems.size() != 0) {
            for (int k1 = 0; k1 < pickedItems.size(); k1++) {
                ((PlacedItem) pickedItems.elementAt(k1)).paintPicked(g, diamondSheet);
            }
            // Items are drawn from the end of the list, so earlier items end up on top. Grabbed
            // items are skipped because each mode draws them itself.
            for (int ii = items.size() - 1; ii >= 0; ii--) {
                PlacedItem item = (PlacedItem) items.elementAt(ii);
                if (item.isGrabbed()) {
                    continue;
                }
                // only items inside the visible area are drawn
                if ((item.getY() + diamondSheet.frameHeight(item.getImageId())) - GameConstants.viewport.getOffset() > 0
                        && (item.getY() + diamondSheet.frameHeight(item.getImageId())) - GameConstants.viewport.getOffset() < GameConstants.screenHeight + GameConstants.diamondHeight) {
                    item.paint(g, diamondAnim, diamondSheet);
                }
            }
        }
        // Catcher frame 2 stands at catcherX, except in mode 28, where render draws its walking
        // animation instead.
        if (currentMode != 28) {
            this.samSprite.draw(g, 2, catcherX,
                    GameConstants.catcherY, 0);
        }
    }

    /**
     * Returns {@code bounceIndex} swing steps, and at least one step.
     */
    private static int bounceDistance(int bounceIndex) {
        int totalDistance = bounceStep;
        // The first step is counted before the loop, so any bounceIndex of 1 or less still returns
        // one bounceStep; for example, with bounceStep 12 and bounceIndex 3 it returns 36.
        for (--bounceIndex; bounceIndex > 0; bounceIndex--) {
            totalDistance += bounceStep;
        }
        return totalDistance;
    }

    /**
     * Swings {@code swingIndex} back and forth around {@code restIndex},
     * shrinking the swing each time it turns.
     */
    private void updateBounce() {
        // the wider the swing, the faster it moves
        this.currentSpeed = GameScreen.minSpeed +
                (GameScreen.maxSpeed - GameScreen.minSpeed) * this.bounceCount / this.maxBounces;
        // Remembers the size before a turn, so a swing that just used its last bounce keeps one
        // step of size.
        final int bouncesBefore = this.bounceCount;
        if (this.bounceCount > 0) {
            // Moving down: the turn point lies bounceCount steps below rest. At the turn one
            // bounce is used up and the direction flips.
            if (GameScreen.bounceDirection == 0) {
                this.targetOffset = this.restIndex - GameScreen.bounceDistance(this.bounceCount);
                if (this.swingIndex > this.targetOffset) {
                    this.swingIndex -= this.currentSpeed;
                    if (this.swingIndex < this.targetOffset) {
                        this.swingIndex = this.targetOffset;
                    }
                } else if (this.swingIndex == this.targetOffset && this.bounceCount != 0) {
                    this.bounceCount--;
                    GameScreen.bounceDirection = 1;
                } else if (this.swingIndex < this.targetOffset) {
                    GameScreen.bounceDirection = 1;
                }
                // When the last bounce is used up, targetOffset becomes the remaining swing:
                // bounceDistance(1), one bounceStep such as 12.
                if (this.bounceCount == 0) {
                    this.targetOffset = GameScreen.bounceDistance(bouncesBefore);
                }
            } else if (GameScreen.bounceDirection == 1) {
                this.targetOffset = this.restIndex + GameScreen.bounceDistance(this.bounceCount);
                if (this.swingIndex < this.targetOffset) {
                    this.swingIndex += this.currentSpeed;
                    if (this.swingIndex > this.targetOffset) {
                        this.swingIndex = this.targetOffset;
                    }
                } else if (this.swingIndex == this.targetOffset && this.bounceCount != 0) {
                    this.bounceCount--;
                    GameScreen.bounceDirection = 0;
                } else if (this.swingIndex > this.targetOffset) {
                    GameScreen.bounceDirection = 0;
                }
                if (this.bounceCount == 0) {
                    this.targetOffset = GameScreen.bounceDistance(bouncesBefore);
                }
            }
        } else if (this.bounceCount == 0) {
            if (this.targetOffset > 0) {
                if (GameScreen.bounceDirection == 0) {
                    final int turnIndex = this.restIndex - this.targetOffset;
                    if (this.swingIndex >= turnIndex) {
                        this.swingIndex -= this.currentSpeed;
                        if (this.swingIndex <= turnIndex) {
                            GameScreen.bounceDirection = 1;
                            this.targetOffset -= this.currentSpeed;
                        }
                    }
                } else if (GameScreen.bounceDirection == 1) {
                    final int turnIndex = this.restIndex + this.targetOffset;
                    if (this.swingIndex <= turnIndex) {
                        this.swingIndex += this.currentSpeed;
                        if (this.swingIndex >= turnIndex) {
                            GameScreen.bounceDirection = 0;
                            this.targetOffset -= this.currentSpeed;
                        }
                    }
                }
            } else {
                this.swingIndex = this.restIndex;
            }
        }
        // Clamp swingIndex to valid array bounds
        if (this.swingIndex < 0) {
            this.swingIndex = 0;
            GameScreen.bounceDirection = 1;
            return;
        }
        if (this.swingIndex > CircleTable.xs.length - 1) {
            this.swingIndex = CircleTable.xs.length - 1;
            GameScreen.bounceDirection = 0;
        }
    }

    /**
     * Main frame update; advances the active mode.
     */
    public final void update() {
        // On each limiter tick the sparkle moves one item on. It lights only an active item, and
        // only when itemMenu reports ready.
        if (this.sparkleTimer.checkLimit()) {
            if (this.sparkleIndex < GameConstants.itemCount + 1) {
                this.sparkleIndex++;
                // setSparkleReady(false) keeps one sparkle at a time; onAnimEnd for id 7 sets it
                // ready again.
                if (this.sparkleIndex < this.items.size() && this.itemMenu.isSparkleReady()
                        && ((PlacedItem) this.items.elementAt(this.sparkleIndex)).isActive()) {
                    ((PlacedItem) this.items.elementAt(this.sparkleIndex)).setSparkle(true);
                    this.itemMenu.setSparkleReady(false);
                }
            } else {
                this.sparkleIndex = -1;
            }
        }

        // While paused the camera and the gates stay still.
        if (currentMode != 30) {
            GameConstants.viewport.update();
            this.itemMenu.update();
        }
        switch (currentMode) {
            // During the intro the counters and bonus flags are cleared each tick. The player
            // walks in only once the camera offset is within half a screen.
            case 11:
                GameConstants.deliveredCount = 0;
                GameConstants.lostCount = 0;
                GameConstants.bonusPoints = 0;
                GameConstants.currentScore += GameConstants.bonusPoints;
                flashOneDone = false;
                flashTwoDone = false;
                flashThreeDone = false;
                resetRewards();
                if (GameConstants.viewport.getOffset() <= GameConstants.screenHeight >> 1) {
                    this.introX += 6;
                    if (this.introX >= GameConstants.screenWidth >> 1) {
                        playerX = this.introX;
                        setMode(12);
                        return;
                    }
                }
                break;

            case 12:
            case 23:
            case 24:
            case 26:
            case 27:
                // The swing keeps moving in all carrying and throwing modes.
                this.updateBounce();
                // While rising, the bonus flags are cleared, and the item's top follows the ball,
                // set half an item height above the ball y.
                if (23 == currentMode) {
                    resetRewards();
                    this.ball.update(GameConstants.gravity);
                    final int itemTop = this.ball.getY() - (this.itemHeight >> 1);
                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setY(itemTop);
                }
                // Falling: the item follows the ball, and checkTouchZones decides between a gate
                // hit (1), a miss below the floor (3) and nothing yet (2).
                if (26 == currentMode) {
                    this.ball.update(GameConstants.gravity);
                    final int itemTop = this.ball.getY() - (this.itemHeight >> 1);
                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setY(itemTop);
                    final int zone = this.checkTouchZones();
                    if (zone != 0) {
                        // checkTouchZones runs once per tick, so its sounds and mode switches do
                        // not repeat.
                        if (zone == 1) {
                            // A gate hit advances gateIndex, so the next check in flight looks
                            // at the gate above it.
                            this.gateIndex++;
                            setMode(27);
                        } else if (zone == 3) {
                            ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setLost(true);
                            this.resetThrow();
                            this.checkLevelDone();
                        }
                    }
                }
                // While the diamond rests, the gate keeps moving and gateX and gateY follow it, so
                // the next throw starts from the gate's current place.
                if (27 == currentMode) {
                    this.itemMenu.setActive(true);
                    this.gateX = this.itemMenu.getGates()[this.gateIndex].getX();
                    this.gateY = this.itemMenu.getGates()[this.gateIndex].getY();
                    GameConstants.gateMoving[this.gateIndex] = true;
                }
                // The first level shows the casting hint once, when mode 12 is first reached;
                // closing it sets hintStage to 2.
                if (12 == currentMode && hintStage == 1 && GameConstants.levelIndex == 0) {
                    this.hintPanel = new WheelMenu(GameConstants.hintText, GameConstants.smallFont, GameConstants.hintPanelWidth
                            - GameConstants.hintPanelPadding, GameConstants.hintPanelHeight - GameConstants.hintPanelPadding, GameConstants.pauseButtonImage.getImage(), Graphics.TOP | Graphics.LEFT);
                    setMode(33);
                }
                // The throwing hint appears the first time mode 24 is reached after the casting
                // hint was closed.
                if (24 == currentMode && hintStage == 2 && GameConstants.levelIndex == 0) {
                    this.hintPanel = new WheelMenu(GameConstants.throwHintText, GameConstants.smallFont, GameConstants.hintPanelWidth
                            - GameConstants.hintPanelPadding, GameConstants.hintPanelHeight - GameConstants.hintPanelPadding, GameConstants.pauseButtonImage.getImage(), Graphics.TOP | Graphics.LEFT);
                    setMode(33);
                }
                // In mode 24 the player walks by itself and turns between leftLimit and the right
                // edge. It returns early, so the modes after it are not reached this tick.
                if (24 == currentMode) {
                    if (playerX < -leftLimit) {
                        movingLeft = false;
                    }
                    if (playerX + rightMargin > GameConstants.screenWidth) {
                        movingLeft = true;
                    }
                    if (movingLeft) {
                        playerX -= walkStep;
                        nudgeLeft();
                        GameScreen.walkResumed = false;
                        return;
                    }
                    playerX += walkStep;
                    nudgeRight();
                    GameScreen.walkResumed = false;
                    return;
                }
                break;

            // Casting: the hook moves outward and tests items while it is between x 10 and the
            // screen width and above the floor.
            case 13:
                this.hook.advance(hookSpeed);
                if (GameConstants.screenWidth > this.hook.getX() && this.hook.getX() > 10
                        && this.hook.getY() < this.itemMenu.getFloorY()) {
                    for (int i = 0; i < this.items.size(); i++) {
                        if (this.items != null) {
                            final int[] rect = new int[4];
                            final int imageId = ((PlacedItem) this.items.elementAt(i)).getImageId();
                            this.diamondSheet.frameRect(imageId, rect);
                            // The hit test uses aimX, aimY, ropeEndX and ropeEndY from the most
                            // recent computeNearest call, not the hook's position from this tick.
                            if (!((PlacedItem) this.items.elementAt(i)).isGrabbed()
                                    && TrigTable.intersects(aimX, aimY, GameScreen.ropeEndX, GameScreen.ropeEndY,
                                    ((PlacedItem) this.items.elementAt(i)).getX() + rect[0],
                                    ((PlacedItem) this.items.elementAt(i)).getY() + rect[1], rect[2], rect[3])) {
                                // Only indices below itemCount are grabbable. An inactive item
                                // hit there is knocked down as lost instead of being grabbed.
                                if (i < GameConstants.itemCount) {
                                    if (!((PlacedItem) this.items.elementAt(i)).isActive()) {
                                        GameConstants.knockedIndex = i;
                                        this.hook.setLine(this.hook.getX(), this.hook.getY(), this.hook.getEndX(), this.hook.getEndY());
                                        GameConstants.knockedImageId = ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getImageId();
                                        ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).setLost(true);
                                        ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).setStartX(((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getX());
                                        ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).setStartY(((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getY());
                                        this.pickedItems.addElement(this.items.elementAt(GameConstants.knockedIndex));
                                        GameSession.getInstance().playSound(2);
                                        setMode(18);
                                        return;
                                    }
                                    // A grab marks the item, stores its start position, activates
                                    // one more item and shows it hanging in mode 16.
                                    GameConstants.grabbedIndex = i;
                                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setGrabbed(true);
                                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setStartX(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getX());
                                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setStartY(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getY());
                                    GameSession.getInstance().playSound(6);
                                    this.pickedItems.addElement(this.items.elementAt(GameConstants.grabbedIndex));
                                    int activated = 0;
                                    while (activated < 1 && this.nextItemIndex < GameConstants.itemCount) {
                                        PlacedItem item = (PlacedItem) this.items.elementAt(this.nextItemIndex);
                                        if (!item.isActive() && !item.isFixed()
                                                && !item.isLost()) {
                                            item.setActive(true);
                                            activated++;
                                        }
                                        this.nextItemIndex++;
                                    }
                                    this.samAnim.getAnimation(0).reset();
                                    this.samAnim.getAnimation(2).reset();
                                    this.hook.setLine(this.hook.getX(), this.hook.getY(), this.hook.getEndX(), this.hook.getEndY());
                                    setMode(16);
                                    return;
                                }
                                // An item at index itemCount or above (a special item) stops the
                                // hook, and it comes back empty.
                                GameConstants.grabbedIndex = -1;
                                this.hook.setLine(this.hook.getX(), this.hook.getY(), this.hook.getEndX(), this.hook.getEndY());
                                setMode(21);
                                return;
                            }
                        }
                    }
                    // No item was hit, so the hook keeps going next tick.
                    return;
                }
                // The hook left the screen or reached the floor without a hit, so it comes back
                // empty.
                GameConstants.grabbedIndex = -1;
                this.hook.setLine(this.hook.getX(), this.hook.getY(), this.hook.getEndX(), this.hook.getEndY());
                setMode(21);
                return;

            case 15:
                setMode(21);
                return;

            case 16:
                return;

            case 18: {
                final int hookDistance = GameUtils.approxDistance(this.hook.getX() - playerX,
                        this.hook.getY()
                        - (this.itemMenu.getBaseY() + ropeOffsetY));
                // The cursor stops retracting once it is near the player, or above the rope
                // anchor; otherwise it keeps moving by hookSpeed.
                if (GameConstants.grabbedIndex == -1 && hookDistance < GameConstants.ropeLength || hookDistance < 10
                        || this.hook.getY() - (this.itemMenu.getBaseY() + ropeOffsetY) < 0) {
                    this.updateBounce();
                    hookBack = true;
                } else {
                    this.hook.advance(hookSpeed);
                }
                // The knocked item falls 12 pixels per tick until it is 10 pixels plus a diamond
                // height below the floor: with floor 500 and height 20, that is y 530.
                this.itemY = ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).getY();
                if (this.itemY < LevelLoader.levelData.getFloorY() + GameConstants.diamondHeight + 10) {
                    ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).setY(this.itemY + 12);
                    return;
                }
                // Once it has fallen out, the throw is cleared, the item stays lost, and
                // checkLevelDone decides what follows.
                resetThrow();
                hookBack = false;
                ((PlacedItem) this.items.elementAt(GameConstants.knockedIndex)).setLost(true);
                this.checkLevelDone();
                return;
            }

            case 19:
                return;

            case 20:
                return;

            case 21: {
                final int hookDistance = GameUtils.approxDistance(this.hook.getX() - playerX,
                        this.hook.getY()
                        - (this.itemMenu.getBaseY() + ropeOffsetY));
                // While empty-handed, the cursor returns when it is within ropeLength of the player;
                // otherwise it returns when it is within hookSpeed.
                if (GameConstants.grabbedIndex == -1 && hookDistance < GameConstants.ropeLength || hookDistance < GameScreen.hookSpeed
                        || this.hook.getY() - (this.itemMenu.getBaseY() + ropeOffsetY) < GameScreen.hookSpeed) {
                    // A hook that stops above the anchor goes straight to mode 17. Otherwise mode
                    // 12 resumes, and render moves on to 17 if a diamond was caught.
                    if (this.hook.getY() - (this.itemMenu.getBaseY() + ropeOffsetY) < 0) {
                        this.samAnim.getAnimation(0).reset();
                        this.samAnim.getAnimation(2).reset();
                        setMode(17);
                        return;
                    }
                    this.samAnim.getAnimation(0).reset();
                    this.samAnim.getAnimation(2).reset();
                    setMode(12);
                    return;
                }
                // While coming back, a carried diamond is centred on the rope end and the camera
                // follows it.
                this.hook.advance(GameScreen.hookSpeed);
                if (GameConstants.grabbedIndex != -1) {
                    this.itemWidth = this.diamondSheet.frameWidth(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId());
                    this.itemHeight = this.diamondSheet.frameHeight(((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId());
                    this.itemImageId = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getImageId();
                    this.itemX = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getX();
                    this.itemY = ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).getY();
                    final int localItemX = ropeEndX - (this.itemWidth >> 1);
                    final int localItemY = ropeEndY - (this.itemHeight >> 1);
                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setY(localItemY);
                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setX(localItemX);
                    GameConstants.viewport.setTarget((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex));
                    GameSession.getInstance().playSound(1);
                    return;
                }
                break;
            }

            case 28:
                // A delivered item counts once the player walks off past x = -7. The camera target
                // is reset once, while catcherX passes the quarter-screen band.
                if (catcherX < -7) {
                    ((PlacedItem) this.items.elementAt(GameConstants.grabbedIndex)).setDelivered(true);
                    resetThrow();
                    catcherX = GameConstants.screenWidth >> 1;
                    this.checkLevelDone();
                } else {
                    // Besides the move in render, the catcher moves one more pixel left each tick
                    // here.
                    catcherX--;
                    if (catcherX <= GameConstants.screenWidth >> 2
                            && catcherX >= (GameConstants.screenWidth >> 2) - 6) {
                        GameConstants.panTarget = new ScrollFloor();
                        GameConstants.viewport.setTarget(GameConstants.panTarget);
                    }
                }
                // The swing keeps moving while the catcher walks off.
                this.updateBounce();
                return;

            case 29: {
                this.updateBounce();
                // The rating prompt opens at level indices 4 and 9, once each, unless the midlet's
                // rate count is 10.
                if (GameConstants.levelIndex == 4 && DiamondMidlet.getRateCount() != 10 && !this.ratedFirst) {
                    System.out.println("onLevel RATEME_FIRST_PROMPT");
                    DiamondMidlet.instance.createMenu();
                    this.ratedFirst = true;
                    return;
                }
                if (GameConstants.levelIndex == 9 && DiamondMidlet.getRateCount() != 10 && !this.ratedSecond) {
                    System.out.println("onLevel RATEME_SECOND_PROMPT");
                    DiamondMidlet.instance.createMenu();
                    this.ratedSecond = true;
                }
                break;
            }
            case 30:
                return;

            default:
                break;
        }
    }

    /**
     * Draws the part of the hook circle around the point nearest to the rope's end.
     */
    public static void drawPath(final Graphics g, final int camX, final int camY, final int hitW, final int hitH) {
        // Sets aimX, aimY and pathIndex before any point is drawn.
        computeNearest(camX, camY, hitW, hitH);
        final int secondHalfEnd = pathIndex + (pathLength << 1);
        int firstHalfStart;
        // A negative start wraps around the doubled path: pathIndex 5 and pathLength 10 give -15,
        // which becomes twice the array length minus 15.
        if ((firstHalfStart = pathIndex - (pathLength << 1)) < 0) {
            firstHalfStart = (pathX.length << 1) + firstHalfStart;
        }
        g.setColor(0x9DA988);
        if (firstHalfStart > pathX.length) {
            for (int i = firstHalfStart; i < pathX.length << 1; i++) {
                g.fillRect(pathPointX(i), pathPointY(i), 1, 1);
            }
        } else {
            for (int j = firstHalfStart; j < pathIndex; j++) {
                g.fillRect(pathPointX(j), pathPointY(j), 1, 1);
            }

        }
        // The second loop draws from pathIndex up to secondHalfEnd, or from 0 when the end falls
        // within the first half of the path.
        if (secondHalfEnd < pathX.length) {
            for (int k = 0; k < secondHalfEnd; k++) {
                g.fillRect(pathPointX(k), pathPointY(k), 1, 1);
            }
        } else {
            for (int j = pathIndex; j < secondHalfEnd; j++) {
                g.fillRect(pathPointX(j), pathPointY(j), 1, 1);
            }

        }
        g.setColor(0x9DA988);
    }

    /**
     * Places the hook circle past the given line's end and finds its point nearest to that end.
     */
    private static void computeNearest(final int camX, final int camY, final int hitW, final int hitH) {
        pathIndex = 0;
        // The aim line runs from the anchor (camX, camY) to the rope end (hitW, hitH). The point
        // steps toward the end and then moves on by hookRadius, so the circle sits just past the
        // end.
        GameScreen.aimPoint.setLine(camX, camY, hitW, hitH);
        GameScreen.aimPoint.stepTowards(hitW, hitH, 2);
        GameScreen.aimPoint.advance(GameConstants.hookRadius);
        aimX = GameScreen.aimPoint.getX();
        aimY = GameScreen.aimPoint.getY();
        GameScreen.ropeEndX = hitW;
        GameScreen.ropeEndY = hitH;
        int bestDistance = Integer.MAX_VALUE;
        int bestIndex = -1;
        // Picks the circle point with the smallest sum of x and y distance from the rope end; on a
        // tie the lower index wins. With no points, pathIndex stays -1.
        for (int i = 0; i < pathX.length; i++) {
            final int dx = aimX + pathX[i] - GameScreen.ropeEndX,
                    dy = aimY - pathY[i] - GameScreen.ropeEndY,
                    dist = Math.abs(dx) + Math.abs(dy);
            if (bestDistance > dist) {
                bestDistance = dist;
                bestIndex = i;
            }
        }
        pathIndex = bestIndex;
    }

    /**
     * Returns the screen X coordinate of a path point; the second half mirrors the first.
     */
    private static int pathPointX(int pathStep) {
        if (pathStep >= pathX.length) {
            // Indices past the table are read backward: with 40 entries, step 45 reads entry 2 *
            // 40 - 45 - 1 = 34.
            pathStep = (pathX.length << 1) - pathStep - 1;
        }
        return aimX + pathX[pathStep];
    }

    /**
     * Returns the screen Y coordinate of a path point; the second half lies below the center.
     */
    private static int pathPointY(int pathStep) {
        if (pathStep < pathX.length) {
            // First-half points lie above the centre, because the table's y is subtracted;
            // second-half points are added below it.
            return aimY - pathY[pathStep];
        }
        final int mirrored = (pathX.length << 1) - pathStep - 1;
        return aimY + pathY[mirrored];
    }

    /**
     * Called when an animation completes. Chains the star animations,
     * grants gate bonuses and triggers mode transitions.
     */
    public final void onAnimEnd(final Event animation) {
        // Each star's end arms the next one, so the result stars appear one after another.
        if (animation.getId() == 45) {
            this.starTwo.setListener(this);
            this.starTwo.setId(46);
        }
        if (animation.getId() == 46) {
            this.starThree.setListener(this);
            this.starThree.setId(47);
        }
        // Each flash is rewound and marked done, so render stops drawing it.
        if (animation.getId() == 20) {
            this.flashOne.reset();
            this.flashOneDone = true;
        }
        if (animation.getId() == 21) {
            this.flashTwo.reset();
            this.flashTwoDone = true;
        }
        if (animation.getId() == 22) {
            this.flashThree.reset();
            this.flashThreeDone = true;
        }
        // An event with id 1 ends the throw and returns to the swing in mode 12.
        if (1 == animation.getId()) {
            animation.reset();
            resetThrow();
            setMode(12);
        }
        // The pick-up animation's end clears the frame count and starts the walk with the diamond
        // in mode 24.
        if (4 == animation.getId()) {
            animation.reset();
            this.tickCount = 0;
            setMode(24);
        }
        // In mode 16 the end of the centre-bonus animation (id 14) starts retraction in mode 21;
        // the id 14 branch below pays its 200 points.
        if ((animation.getId() == 0
                || animation.getId() == 14) && currentMode == 16) {
            rewardedFour = true;
            effects.getAnimation(4).reset();
            effects.getAnimation(0).reset();
            setMode(21);
        }
        if (animation.getId() == 6) {
            animation.reset();
        }
        // The end of effect 2 (id 8) opens the gate again after setGateState closed it on a centre
        // hit.
        if (animation.getId() == 8) {
            animation.reset();
            this.itemMenu.setGateOpen(true);
        }
        // Animation ids 13, 14 and 15 pay 100, 200 and 500 points. bonusPoints is used only as a
        // temporary holding the amount.
        if (animation.getId() == 13) {
            this.rewardedThree = true;
            this.pendingReward = -1;
            effects.getAnimation(3).reset();
            GameConstants.bonusPoints = 100;
            GameConstants.currentScore += GameConstants.bonusPoints;
            GameConstants.bonusPoints = 0;
        }
        if (animation.getId() == 14) {
            this.rewardedFour = true;
            this.pendingReward = -1;
            effects.getAnimation(4).reset();
            GameConstants.bonusPoints = 200;
            GameConstants.currentScore += GameConstants.bonusPoints;
            GameConstants.bonusPoints = 0;
        }
        if (animation.getId() == 15) {
            this.rewardedFive = true;
            this.pendingReward = -1;
            effects.getAnimation(5).reset();
            GameConstants.bonusPoints = 500;
            GameConstants.currentScore += GameConstants.bonusPoints;
            GameConstants.bonusPoints = 0;
        }
        // The end of the sparkle (id 7) clears it on its item and lets itemMenu accept the next
        // one.
        if (animation.getId() == 7) {
            effects.getAnimation(1).reset();
            ((PlacedItem) this.items.elementAt(this.sparkleIndex)).setSparkle(false);
            this.itemMenu.setSparkleReady(true);
        }
    }

    /**
     * Called on each animation frame. Counts the frames of animation 4.
     */
    public final void onAnimFrame(final Event animation) {
        // Only player animation 4 is counted; onAnimEnd clears the count when it ends.
        if (animation.getId() == 4) {
            this.tickCount++;
        }
    }

    /**
     * Checks the thrown diamond against the next gate, or against the player above the last gate.
     * Returns 1 when a gate is touched, 3 when the diamond falls below the floor, otherwise 2.
     */
    private int checkTouchZones() {
        // While a gate remains above the one holding the diamond, the diamond is tested against
        // that next gate's frame 9 box.
        if (this.itemMenu.getGates().length > this.gateIndex + 1) {
            this.gateX = this.itemMenu.getGates()[this.gateIndex + 1].getX();
            this.gateY = this.itemMenu.getGates()[this.gateIndex + 1].getY();
            final int[] rect = new int[4];
            this.samSprite.frameRect(9, rect);
            rect[0] += this.gateX;
            rect[1] += this.gateY;
            // The diamond is probed at three x positions: left edge, middle and right edge. For a
            // 20-pixel diamond at x 50 these are 50, 60 and 70.
            final int diamondW = this.diamondSheet.frameWidth(0);
            final int diamondH = this.diamondSheet.frameHeight(0);
            final int left = this.ball.getX();
            final int bottom = this.ball.getY() + diamondH;
            final int right = this.ball.getX() + diamondW;
            // A left-edge hit counts first and gives the 100-point label (effect 3). It is tested
            // before the middle, so a diamond overlapping both earns the side bonus.
            if (GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], left, bottom)
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], left, this.ball.getY() + (diamondH >> 1))
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], left, this.ball.getY() + diamondH)) {
                this.pendingReward = 3;
                effects.getAnimation(3).reset();
                if (this.gateX > GameConstants.screenWidth >> 1) {
                    this.gateOnRight = true;
                } else {
                    this.gateOnRight = false;
                }
                GameSession.getInstance().playSound(5);
                return 1;
            }
            // A middle hit gives the 200-point label (effect 4), closes the gate and sets its
            // state to 2; onAnimEnd opens it again.
            if (GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1), bottom)
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1), this.ball.getY() + (diamondH >> 1))
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1), this.ball.getY() + diamondH)) {
                effects.getAnimation(1).reset();
                effects.getAnimation(2).reset();
                effects.getAnimation(4).reset();
                this.pendingReward = 4;
                this.itemMenu.setGateState(2);
                this.itemMenu.setGateOpen(false);
                if (this.gateX > GameConstants.screenWidth >> 1) {
                    this.gateOnRight = true;
                } else {
                    this.gateOnRight = false;
                }
                GameSession.getInstance().playSound(6);
                return 1;
            }
            // A right-edge hit gives the same 100-point label as the left edge.
            if (GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right, bottom)
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right, this.ball.getY() + (diamondH >> 1))
                    || GameUtils.rectContains(rect[0], rect[1], rect[2], rect[3], right, this.ball.getY() + diamondH)) {
                effects.getAnimation(1).reset();
                this.pendingReward = 3;
                effects.getAnimation(3).reset();
                if (this.gateX > GameConstants.screenWidth >> 1) {
                    this.gateOnRight = true;
                } else {
                    this.gateOnRight = false;
                }
                GameSession.getInstance().playSound(5);
                return 1;
            }
        } else {
            // Above the top gate the diamond is tested against the catcher's frame 2 box. A hit
            // switches directly to mode 28, while the method still returns 2 unless the floor test
            // below succeeds.
            final int[] rect = new int[4];
            this.samSprite.frameRect(2, rect);
            if (GameUtils.checkCollision(this.catcherX - Math.abs(rect[0]), GameConstants.catcherY - rect[3],
                    rect[2], rect[3], this.ball.getX(), this.ball.getY(), GameConstants.diamondWidth, GameConstants.diamondHeight) == 1) {
                GameSession.getInstance().playSound(7);
                setMode(28);
            }
        }
        // The floor test runs after the gate tests, so a gate hit returns 1 before the floor is
        // checked.
        if (this.ball.getY() > LevelLoader.levelData.getFloorY()) {
            GameSession.getInstance().playSound(2);
            return 3;
        }
        return 2;
    }

    /**
     * Checks if the level is complete (every item delivered or lost).
     * Then rates it with stars, saves a new best score and shows the result; otherwise plays on.
     */
    private void checkLevelDone() {
        // The counts are rebuilt from the item flags on each call, so repeat calls do not add up.
        GameConstants.deliveredCount = 0;
        GameConstants.lostCount = 0;
        int movable = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            PlacedItem item;
            if ((item = (PlacedItem) this.items.elementAt(i2)).isDelivered()) {
                GameConstants.deliveredCount++;
            }
            if (item.isLost()) {
                GameConstants.lostCount++;
            }
            if (!item.isFixed()) {
                movable++;
            }
        }
        // Special items are placed but never counted as delivered or lost. The level ends once the
        // delivered and lost items together equal the number of normal items placed.
        if (GameConstants.deliveredCount + GameConstants.lostCount == movable) {
            final int oneStar;
            final int twoStars;
            // With 2 gates and 5 items the full score is 3 * 200 * 5 + 5 * 500 = 5500, so the
            // stars need 1833, 3666 and 5499 points.
            final int fullScore = (GameConstants.gateYs.length + 1) * 200 * GameConstants.itemCount + GameConstants.itemCount * 500;
            final int threeStars = (twoStars = (oneStar = fullScore / 3) + oneStar) + oneStar;
            if (GameConstants.currentScore >= threeStars) {
                GameConstants.earnedStars = 3;
                this.starCount = 3;
            } else if (GameConstants.currentScore >= twoStars && GameConstants.currentScore < threeStars) {
                GameConstants.earnedStars = 2;
                this.starCount = 2;
            } else if (GameConstants.currentScore >= oneStar && GameConstants.currentScore < twoStars) {
                GameConstants.earnedStars = 1;
                this.starCount = 1;
            } else {
                this.starCount = 0;
                GameConstants.earnedStars = 0;
            }
            // Stars and score are stored only when this attempt beats the best score; the save
            // runs on its own thread.
            if (GameConstants.bestScore < GameConstants.currentScore) {
                final LevelRecord record;
                (record = (LevelRecord) GameConstants.levelList.elementAt(GameConstants.levelIndex)).setStars(GameConstants.earnedStars);
                record.setBestScore(GameConstants.currentScore);
                new Thread(new SaveTask(this)).start();
            }
            // A stored "liked" record is parsed as a decimal number into the launcher's like
            // counter.
            final byte[] likedBytes;
            if ((likedBytes = RecordStore.read("liked")) != null) {
                FacebookLauncher.likeCount
                        = Integer.parseInt(new String(likedBytes));
            }
            if (GameConstants.earnedStars > 0) {
                GameSession.getInstance().playSound(8);
            }
            if (GameConstants.earnedStars == 0) {
                GameSession.getInstance().playSound(9);
            }
            setMode(29);
            return;
        }
        // Items remain, so play goes back to the swing for the next cast.
        setMode(12);
    }

    /**
     * Main menu rows: 0 opens level select, 1 is the sound toggle that OptionMenu flips itself and
     * 2 leaves through the like prompt.
     */
    public final void onOptionSelected(final int option) {
        if (option == 0) {
            GameCanvas.setState(8);
        } else if (option == 2) {
            GameCanvas.setState(36);
        }
    }

    public final void onOptionTapped(final int option) {
        onOptionSelected(option);
    }

    /**
     * The right soft key selects the highlighted main menu row, as fire does.
     */
    public final void perform(final int key) {
        if (key == 1) {
            GameCanvas.getInstance().mainMenu.onAction(Canvas.FIRE);
        }
    }

    /**
     * Shows the pause menu unless it or the tutorial hint is already shown.
     */
    public static void showPauseMenu() {
        if (GameScreen.currentMode != 30
                && GameScreen.currentMode != 33) {
            setMode(30);
        }
    }

    /**
     * Resets the gate bonus state for the next throw.
     */
    private void resetRewards() {
        // Clears the three bonus flags and rewinds their labels. It runs every tick of the intro
        // and of a rising throw, so each gate can pay again.
        this.rewardedThree = false;
        effects.getAnimation(3).reset();
        this.rewardedFour = false;
        effects.getAnimation(4).reset();
        this.rewardedFive = false;
        effects.getAnimation(5).reset();
        this.pendingReward = -1;
    }

    /**
     * Moves on to the next level after a rated result, unlocking and storing it when it is new.
     */
    private static void advanceLevel() {
        // Only a rated result moves on. If the next level is already unlocked, only levelIndex
        // grows.
        if (GameConstants.earnedStars != 0 && GameConstants.lastUnlockedLevel <= GameConstants.levelCount) {
            if (GameConstants.lastUnlockedLevel > GameConstants.levelIndex) {
                GameConstants.levelIndex++;
                return;
            }
            // A new level is unlocked and stored as a decimal string: with lastUnlockedLevel 3 and
            // levelIndex 3, both become 4 and "4" is written.
            GameConstants.lastUnlockedLevel++;
            GameConstants.levelIndex++;
            RecordStore.write(GameConstants.recordUnlockedKey,
                    new StringBuffer().append("").append(GameConstants.lastUnlockedLevel)
                            .toString().getBytes());
        }

    }

}
