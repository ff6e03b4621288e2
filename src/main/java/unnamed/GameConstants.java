package unnamed;

import java.util.Vector;

/**
 * Shared mutable game state and layout values; most fields start at design values for a 360x640
 * screen and are rescaled once by scaleLayout.
 */
public final class GameConstants {

    /**
     * Stays 0 until the loader thread reads the canvas size, so scaleLayout must run only after
     * that.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private static int smallGap = 20;
    public static int spacingY = 67;

    /**
     * Every ImageRef constructor takes the next id from a shared byte counter, so the order of
     * these declarations fixes each image's registry slot.
     */
    public static final ImageRef appOnFbLikeImage = new ImageRef("APPON_Facbook_like", (byte) 0);
    public static final ImageRef cancelImage = new ImageRef("cancel", (byte) 0);
    public static final ImageRef fbLikeImage = new ImageRef("Fb_like", (byte) 0);
    public static final ImageRef cancelSelectionImage = new ImageRef("cancel_slection", (byte) 0);
    /**
     * The byte argument picks the load size in ImageRef.load: 0 keeps native size, 1 fixes width
     * 240, 3 fixes 240x400.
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
     * Null until a language is chosen; MenuScreenController.loadScoreLabels assigns the
     * per-language image.
     */
    public static ImageRef scoreLabel = null;
    public static ImageRef bestScoreLabel = null;
    public static ImageRef popup0Image = new ImageRef("popup_0", (byte) 0);
    public static ImageRef starImage = new ImageRef("star_0", (byte) 0);
    public static ImageRef starBgImage = new ImageRef("star_bg", (byte) 0);
    public static ImageRef levelClearedLabel = null;
    public static ImageRef levelFailedLabel = null;

    public static int cursorX;
    public static int cursorY;
    public static int panelWidth = 280;
    public static int panelHeight = 250;
    public static int dragStartX;
    public static int dragStartY;
    public static int trackLength = 150;
    /**
     * Three column positions at design resolution; scaleArray rescales them in place, so they must
     * be scaled only once.
     */
    public static int[] columnXs = {109, 178, 246};
    public static int[] columnYs = {330, 312, 330};
    public static int pageIndex;
    public static int pageCount;
    public static int cellSize = 40;
    public static int cellGap = 40;
    public static int rowHeight = 70;
    public static int scrollOffset;
    public static int scrollTarget;
    public static ImageRef closeButtonImage = new ImageRef("x_button", (byte) 0);
    public static int touchX;
    public static int touchY;

    public static int edgeMargin = 60;
    public static int bottomMargin = 180;
    public static boolean debugEnabled = false;
    public static int labelPadding = 13;
    public static int iconSize = 30;
    public static int hitX;
    public static int hitY;
    public static int hitWidth;
    public static int hitHeight;
    public static int tileWidth = 40;
    public static int tileHeight = 35;
    public static int tileGap = 20;
    public static String[][] menuTexts = null;

    public static String[][] menuTextsAlt = null;

    public static String helpText = null;
    public static String titleText = null;
    public static int fontSize = 12;
    public static int smallFontSize = 7;
    public static int lineHeight = 35;
    public static int lineSpacing = 3;

    public static int rowSpacing = 40;
    public static int columnSpacing = 35;
    public static String hintText = null;
    public static String footerText = null;
    public static BitmapFont bigFont;
    public static BitmapFont smallFont;

    public static int maxScore = 100;

    /**
     * -1 marks that no level is selected.
     */
    public static int selectedLevel = -1;
    public static int highlightedLevel = -1;

    public static int currentLevel = -1;
    public static int titleY = 12;
    public static int subtitleY = 52;
    public static int footerY = 16;

    public static final OffsetHolder offsetHolder = new OffsetHolder();
    public static final OffsetHolder languageHolder = new OffsetHolder();
    public static ScrollFloor gameListener = null;
    public static Viewport statistics = new Viewport();

    public static int boardX = 40;
    public static int boardY = 40;
    public static int playedCount = 0;
    public static int playedCounted = 0;
    public static int winCount = 0;
    public static int lossCount = 0;
    public static int maxPlays = 0;

    public static int designHeight = 560;
    public static int[] levelScores = null;
    public static int[] levelStars = null;
    public static boolean[] levelUnlocked = null;
    public static int starsPerRow = 5;
    public static int selectedTab = 0;
    public static int gridCellHeight = 60;
    public static int saveSlot = 0;
    public static int loadState = 0;
    public static Vector levelList = null;
    public static int soundState = 0;
    public static int musicState = 0;
    public static int vibrateState = 0;
    /**
     * Record-store key holding the total play count as decimal text bytes.
     */
    public static String recordTotalPlayedKey = "rmstotalplayed1";
    public static String recordTotalLevelKey = "rmstotallevel";
    public static int minPlayers = 2;
    public static int maxPlayers = 10;

    /**
     * Pull on a falling Ball per update, and the speed of the throw being made.
     */
    public static int gravity = 2;
    public static int launchSpeed = 100;

    public static int hudHeight = 53;
    public static int bottomBarHeight = 50;
    public static int footerHeight = 20;


    /**
     * Rescales design-resolution values to the real screen; scaling is not idempotent, so a second
     * call scales everything again.
     */
    public static void scaleLayout() {
        // Scale layout constants from design resolution (360x640) to actual screen.
        int widthScale = 100 * (screenWidth - 360) / 360;
        // Percent difference from the 640 design height: an 800-high screen gives 100*160/640 =
        // 25.
        int heightScale = 100 * (screenHeight - 640) / 640;

        // These vertical values follow the height percentage.
        maxScore = GameUtils.scale(maxScore, heightScale);
        smallGap = GameUtils.scale(smallGap, heightScale);
        GameScreen.rowHeight = GameUtils.scale(GameScreen.rowHeight, heightScale);
        GameScreen.stepSize = GameUtils.scale(GameScreen.stepSize, heightScale);
        GameScreen.scrollStep = GameUtils.scale(GameScreen.scrollStep, heightScale);
        Viewport.baseSpeed = GameUtils.scale(Viewport.baseSpeed, heightScale);
        GameScreen.dragThreshold = GameUtils.scale(GameScreen.dragThreshold, heightScale);
        titleY = GameUtils.scale(titleY, heightScale);
        gridCellHeight = GameUtils.scale(gridCellHeight, heightScale);
        tileGap = GameUtils.scale(tileGap, heightScale);

        // Font sizes use widthScale
        fontSize = GameUtils.scale(fontSize, widthScale);
        smallFontSize = GameUtils.scale(smallFontSize, widthScale);

        // Panel size and text line metrics follow the width percentage, even panelHeight.
        lineHeight = GameUtils.scale(lineHeight, widthScale);
        lineSpacing = GameUtils.scale(lineSpacing, widthScale);
        panelHeight = GameUtils.scale(panelHeight, widthScale);
        panelWidth = GameUtils.scale(panelWidth, widthScale);
        // These spacings and sizes follow the height percentage rather than the width.
        columnSpacing = GameUtils.scale(columnSpacing, heightScale);
        trackLength = GameUtils.scale(trackLength, heightScale);
        rowHeight = GameUtils.scale(rowHeight, heightScale);
        cellSize = GameUtils.scale(cellSize, heightScale);
        labelPadding = GameUtils.scale(labelPadding, widthScale);
        iconSize = GameUtils.scale(iconSize, widthScale);
        tileWidth = GameUtils.scale(tileWidth, widthScale);
        tileHeight = GameUtils.scale(tileHeight, widthScale);

        // columnXs and columnYs are changed in place and are not copied first.
        GameUtils.scaleArray(columnXs, widthScale);
        GameUtils.scaleArray(columnYs, heightScale);

        // Both margins follow width, bottomMargin included.
        edgeMargin = GameUtils.scale(edgeMargin, widthScale);
        bottomMargin = GameUtils.scale(bottomMargin, widthScale);
    }
}
