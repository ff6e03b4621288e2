/*
 * Holds the game's shared mutable state as public statics: canvas size, ImageRef handles, layout
 * numbers drawn for a 360x640 design screen, menu texts and fonts, level progress, scores,
 * record-store keys and throw physics. Other classes read and write these fields directly. The
 * text, font and score-label fields start null and are filled once a language is chosen in
 * MenuScreenController. scaleLayout converts the design layout numbers to the real canvas and
 * depends on screenWidth and screenHeight already holding the canvas size.
 */
package unnamed;

import java.util.Vector;

public final class GameConstants {

    /**
     * Both stay 0 until LoaderTask copies the canvas size in; scaleLayout run before that would
     * compute percentages of 100 * (0 - 360) / 360 = -100 for both axes.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * smallGap is rescaled with the height percentage in scaleLayout, while catcherY is left at
     * its design value.
     */
    private static int smallGap = 20;
    public static int catcherY = 67;

    /**
     * Each new ImageRef takes the next id from ImageRef's static counter, and static fields
     * initialise in text order, so these handles get consecutive ids starting wherever the counter
     * stood when this class was first used.
     */
    public static final ImageRef appOnFbLikeImage = new ImageRef("APPON_Facbook_like", (byte) 0);
    public static final ImageRef cancelImage = new ImageRef("cancel", (byte) 0);
    public static final ImageRef fbLikeImage = new ImageRef("Fb_like", (byte) 0);
    public static final ImageRef cancelSelectionImage = new ImageRef("cancel_slection", (byte) 0);
    /**
     * The byte argument picks the load size in ImageRef.load: 0 keeps the native size, 1 scales the
     * width and 3 both sides from the 240x400 screen the image was drawn for to the canvas.
     */
    public static ImageRef splashImage = new ImageRef("splash", (byte) 1);
    public static ImageRef bg01Image = new ImageRef("bg01", (byte) 3);
    public static ImageRef bg01aImage = new ImageRef("bg01a", (byte) 3);
    public static ImageRef bg02Image = new ImageRef("bg02", (byte) 3);
    public static ImageRef bg02aImage = new ImageRef("bg02a", (byte) 3);
    public static ImageRef bg03Image = new ImageRef("bg03", (byte) 3);
    public static ImageRef bg03aImage = new ImageRef("bg03a", (byte) 3);
    public static ImageRef bg04Image = new ImageRef("bg04", (byte) 3);
    public static ImageRef bg05Image = new ImageRef("bg05", (byte) 3);
    public static ImageRef menuBg1Image = new ImageRef("menu_bg_1", (byte) 1);
    public static ImageRef menuBg2Image = new ImageRef("menu_bg_2", (byte) 1);
    public static ImageRef menu0Image = new ImageRef("menu_0", (byte) 1);
    public static ImageRef menu1Image = new ImageRef("menu_1", (byte) 1);
    public static ImageRef menuPipeImage = new ImageRef("menu_pipe", (byte) 1);
    public static ImageRef challengesBoxImage = new ImageRef("challenges_box", (byte) 0);
    public static ImageRef challengesStarImage = new ImageRef("challenges_star", (byte) 0);
    public static ImageRef challengesBoxLockImage = new ImageRef("challenges_box_lock", (byte) 0);
    public static ImageRef challengesBoxSelectImage = new ImageRef("challenges_box_select", (byte) 0);
    public static ImageRef challengesTextboxImage = new ImageRef("challenges_textbox", (byte) 0);
    public static ImageRef arrow02Image = new ImageRef("arrow_02", (byte) 0);
    public static ImageRef arrow02bImage = new ImageRef("arrow_02_b", (byte) 0);
    public static ImageRef arrow01Image = new ImageRef("arrow_01", (byte) 0);
    public static ImageRef arrow01bImage = new ImageRef("arrow_01_b", (byte) 0);
    public static ImageRef popTopLineImage = new ImageRef("pop_topline", (byte) 0);
    public static ImageRef popDownLineImage = new ImageRef("pop_downline", (byte) 0);
    public static ImageRef popLeftDownImage = new ImageRef("pop_left_down", (byte) 0);
    public static ImageRef popLeftMidImage = new ImageRef("pop_left_mid", (byte) 0);
    public static ImageRef popLeftTopImage = new ImageRef("pop_left_top", (byte) 0);
    public static ImageRef popMidLineImage = new ImageRef("pop_midline", (byte) 0);
    public static ImageRef popRightDownImage = new ImageRef("pop_right_down", (byte) 0);
    public static ImageRef popRightMidImage = new ImageRef("pop_right_mid", (byte) 0);
    public static ImageRef popRightTopImage = new ImageRef("pop_right_top", (byte) 0);
    public static ImageRef pauseButtonImage = new ImageRef("pause_button", (byte) 0);
    /**
     * These language-specific labels stay null until MenuScreenController.loadScoreLabels assigns
     * them, so they cannot be loaded or drawn before a language is chosen.
     */
    public static ImageRef scoreLabel = null;
    public static ImageRef bestScoreLabel = null;
    public static ImageRef popup0Image = new ImageRef("popup_0", (byte) 0);
    public static ImageRef starImage = new ImageRef("star_0", (byte) 0);
    public static ImageRef starBgImage = new ImageRef("star_bg", (byte) 0);
    public static ImageRef levelClearedLabel = null;
    public static ImageRef levelFailedLabel = null;

    public static int pausePanelX;
    public static int pausePanelY;
    /**
     * Pause panel size at design resolution; scaleLayout rescales both sides by the width
     * percentage.
     */
    public static int pausePanelHeight = 280;
    public static int pausePanelWidth = 250;
    public static int resultPanelX;
    public static int resultPanelY;
    public static int trackLength = 150;
    /**
     * Centres of the result popup's three stars at design resolution; scaleArray rescales them in place, so they must
     * be scaled only once.
     */
    public static int[] starXs = {109, 178, 246};
    public static int[] starYs = {330, 312, 330};
    public static int hintPanelHeight;
    public static int hintPanelWidth;
    /**
     * hintPanelPadding and hintPanelInset are rescaled by height in scaleLayout; cellGap keeps its
     * design value.
     */
    public static int hintPanelPadding = 40;
    public static int cellGap = 40;
    public static int hintPanelInset = 70;
    public static int hintPanelX;
    public static int hintPanelY;
    public static ImageRef closeButtonImage = new ImageRef("x_button", (byte) 0);
    public static int closeButtonX;
    public static int closeButtonY;

    public static int resultLabelOffsetY = 60;
    public static int resultScoreOffsetY = 180;
    public static boolean debugEnabled = false;
    public static int leftLabelX = 13;
    public static int softLabelMargin = 30;
    public static int softLabelY;
    public static int rightLabelX;
    public static int pauseButtonX;
    public static int pauseButtonY;
    public static int pauseButtonMarginX = 40;
    public static int pauseButtonMarginY = 35;
    public static int menuTextLift = 20;
    /**
     * Filled by MenuScreenController.initMenuStrings; each inner array is one menu row, and the
     * second row of both menus holds two texts, game strings 2 and 28.
     */
    public static String[][] mainMenuTexts = null;

    public static String[][] pauseMenuTexts = null;

    public static String helpText = null;
    public static String titleText = null;
    public static int levelBoxGap = 12;
    public static int levelStarOffsetX = 7;
    public static int levelStarOffsetY = 35;
    public static int levelStarGap = 3;

    public static int arrowHitPadding = 40;
    public static int menuRowGap = 35;
    public static String hintText = null;
    public static String throwHintText = null;
    /**
     * Built from the chosen language's font files and charset string in
     * MenuScreenController.loadLanguage, and null until then.
     */
    public static BitmapFont bigFont;
    public static BitmapFont smallFont;

    public static int ropeLength = 100;

    /**
     * -1 marks that no item is grabbed or knocked down.
     */
    public static int grabbedIndex = -1;
    public static int knockedIndex = -1;

    public static int knockedImageId = -1;
    public static int topLabelY = 12;
    public static int heldItemOffsetX = 52;
    public static int heldItemOffsetY = 16;

    /**
     * OffsetHolder.setOffset stores its argument minus screenHeight, so setOffset(900) on an
     * 800-high screen holds 100.
     */
    public static final OffsetHolder scrollBottom = new OffsetHolder();
    public static final OffsetHolder scrollTop = new OffsetHolder();
    public static ScrollFloor panTarget = null;
    public static Viewport viewport = new Viewport();

    public static int diamondWidth = 40;
    public static int diamondHeight = 40;
    /**
     * LoaderTask state 7 advances levelIndex and raises lastUnlockedLevel only when levelIndex has
     * caught up with it, and nothing moves once lastUnlockedLevel exceeds levelCount.
     */
    public static int lastUnlockedLevel = 0;
    public static int levelIndex = 0;
    public static int deliveredCount = 0;
    public static int lostCount = 0;
    public static int levelCount = 0;

    public static int playerY = 560;
    public static int[] gateYs = null;
    public static int[] gateMoves = null;
    public static boolean[] gateMoving = null;
    public static int itemCount = 5;
    public static int itemGridHeight = 0;
    public static int gridCellHeight = 60;
    public static int itemGridWidth = 0;
    public static int earnedStars = 0;
    public static Vector levelList = null;
    public static int bonusPoints = 0;
    public static int currentScore = 0;
    public static int bestScore = 0;
    /**
     * Record-store key holding lastUnlockedLevel as decimal text bytes.
     */
    public static String recordUnlockedKey = "rmstotalplayed1";
    public static String recordLevelListKey = "rmstotallevel";
    public static int sparkleSeconds = 2;
    public static int sparkleOffset = 10;

    /**
     * Pull on a falling Ball per update, and the speed of the throw being made.
     */
    public static int gravity = 2;
    public static int launchSpeed = 100;

    public static int hudHeight = 53;
    public static int gateItemOffsetY = 50;
    public static int hookRadius = 20;


    /**
     * Turns each axis into a signed percentage difference from the design size and passes it to
     * GameUtils.scale or scaleArray; every value is overwritten with its scaled form, so a second
     * call would scale the already scaled values again.
     */
    public static void scaleLayout() {
        // Scale layout constants from design resolution (360x640) to actual screen.
        int widthScale = 100 * (screenWidth - 360) / 360;
        int heightScale = 100 * (screenHeight - 640) / 640;

        ropeLength = GameUtils.scale(ropeLength, heightScale);
        smallGap = GameUtils.scale(smallGap, heightScale);
        // Fields of GameScreen and Viewport are rescaled here too, so their scaled values also
        // depend on this single call.
        GameScreen.ropeOffsetY = GameUtils.scale(GameScreen.ropeOffsetY, heightScale);
        GameScreen.stepSize = GameUtils.scale(GameScreen.stepSize, heightScale);
        GameScreen.walkStep = GameUtils.scale(GameScreen.walkStep, heightScale);
        Viewport.baseSpeed = GameUtils.scale(Viewport.baseSpeed, heightScale);
        GameScreen.hookSpeed = GameUtils.scale(GameScreen.hookSpeed, heightScale);
        topLabelY = GameUtils.scale(topLabelY, heightScale);
        gridCellHeight = GameUtils.scale(gridCellHeight, heightScale);
        menuTextLift = GameUtils.scale(menuTextLift, heightScale);

        // The level-select spacings use widthScale
        levelBoxGap = GameUtils.scale(levelBoxGap, widthScale);
        levelStarOffsetX = GameUtils.scale(levelStarOffsetX, widthScale);

        // The star offsets and the pause panel follow the width percentage, even pausePanelHeight.
        levelStarOffsetY = GameUtils.scale(levelStarOffsetY, widthScale);
        levelStarGap = GameUtils.scale(levelStarGap, widthScale);
        pausePanelWidth = GameUtils.scale(pausePanelWidth, widthScale);
        pausePanelHeight = GameUtils.scale(pausePanelHeight, widthScale);
        // menuRowGap, trackLength and both hint panel values switch back to the height percentage.
        menuRowGap = GameUtils.scale(menuRowGap, heightScale);
        trackLength = GameUtils.scale(trackLength, heightScale);
        hintPanelInset = GameUtils.scale(hintPanelInset, heightScale);
        hintPanelPadding = GameUtils.scale(hintPanelPadding, heightScale);
        // Horizontal label and pause-button margins follow the width percentage,
        // pauseButtonMarginY included.
        leftLabelX = GameUtils.scale(leftLabelX, widthScale);
        softLabelMargin = GameUtils.scale(softLabelMargin, widthScale);
        pauseButtonMarginX = GameUtils.scale(pauseButtonMarginX, widthScale);
        pauseButtonMarginY = GameUtils.scale(pauseButtonMarginY, widthScale);

        // starXs and starYs are changed in place and are not copied first.
        GameUtils.scaleArray(starXs, widthScale);
        // Star y positions take the height percentage while the x positions take width, so each
        // axis is scaled on its own.
        GameUtils.scaleArray(starYs, heightScale);

        // Both result popup offsets follow width, though they are vertical.
        resultLabelOffsetY = GameUtils.scale(resultLabelOffsetY, widthScale);
        resultScoreOffsetY = GameUtils.scale(resultScoreOffsetY, widthScale);
    }
}
