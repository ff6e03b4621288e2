/*
 * The constructor reads language names and charset strings from langfile's first section; the
 * screen itself is built lazily on the first paint from languageExport.menuex, laid out for
 * 360x640 and fitted to the canvas. Pointer events go straight to that screen. An action key first
 * loads the language under the list selection, then the key is passed on. Choosing a language
 * fills gameStrings, builds both GameConstants fonts, loads game assets, sets state 3 with a
 * loading message and publishes menu texts and label images into GameConstants.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Language selection screen: loads the texts, fonts and labels of the chosen language.
 */
public final class MenuScreenController {

    private UiScreen menuScreen;
    private Vector languageStrings;
    private Vector gameStrings;
    private boolean initialized;

    public MenuScreenController() {
        initialized = false;
        languageStrings = new Vector();
        gameStrings = new Vector();
        languageFile = new LanguageFile();
        languageFile.loadText(languageStrings, "langfile", 0);
    }

    /**
     * Kept so loadLanguage can read gameTextfile with the same parser that read langfile.
     */
    private LanguageFile languageFile;

    public final void paint(Graphics g) {
        if (!initialized) {
            try {
                // Flag images and the list font go straight into ImageRegistry slots 0 to 4, with
                // the font in slot 3 between the German and Russian flags; language string 4 is
                // passed as the font's charset.
                ImageRegistry.getInstance().set(0, loadImage("en.png"));
                ImageRegistry.getInstance().set(1, loadImage("fr.png"));
                ImageRegistry.getInstance().set(2, loadImage("de.png"));
                ImageRegistry.getInstance().set(4, loadImage("ru.png"));
                ImageRegistry.getInstance().set(3, loadFont("font18.GT", getLanguageString(4)));

                // Built for a 360x640 design and sized to screenWidth and screenHeight, so those
                // must already hold the canvas size.
                menuScreen = UiLoader.loadScreen(
                        Theme.readFile("/languageExport.menuex"), 360, 640,
                        GameConstants.screenWidth, GameConstants.screenHeight, false);

                ((MenuItem) UiLoader.getComponent(menuScreen, 4))
                        .setLabel(getLanguageString(0));
                ((MenuItem) UiLoader.getComponent(menuScreen, 7))
                        .setLabel(getLanguageString(1));
                ((MenuItem) UiLoader.getComponent(menuScreen, 10))
                        .setLabel(getLanguageString(2));
                ((MenuItem) UiLoader.getComponent(menuScreen, 13))
                        .setLabel(getLanguageString(3));

                // refresh follows the label changes on components 4, 7, 10 and 13, which take
                // language strings 0 to 3, and the listener is attached last.
                menuScreen.refresh();
                menuScreen.setListener(new MenuListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when loading threw, so the build is tried only once.
            initialized = true;
        }
        menuScreen.paint(g);
    }

    /**
     * Loads the language picked at the given list index (2=en, 5=fr, 8=de, 11=ru):
     * game texts, fonts, loading message, menu strings and score labels.
     */
    private void loadLanguage(int lang) {
        // Every case runs the same steps, and only the text section (0, 2, 1 and 3 for en, fr, de
        // and ru), the font files and the charset string index (5, 9, 7, 11) differ. gameStrings
        // is filled before getGameString(15) builds the loading message. Any other index does
        // nothing.
        switch (lang) {
            case 2:
                languageFile.loadText(gameStrings, "gameTextfile", 0);
                GameConstants.bigFont = new BitmapFont(Theme.readFile("/bigfont_revue_bt.GT"), getLanguageString(5), true);
                GameConstants.smallFont = new BitmapFont(Theme.readFile("/smallfont_verdana.GT"), getLanguageString(5), true);
                GameCanvas.getInstance().loadAssets();
                menuScreen.refresh();
                GameCanvas.message = new StringBuffer().append(getGameString(15)).append("...").toString();
                GameCanvas.setState(3);
                initMenuStrings();
                loadScoreLabels(lang);
                break;

            case 5:
                languageFile.loadText(gameStrings, "gameTextfile", 2);
                GameConstants.bigFont = new BitmapFont(Theme.readFile("/bigfont_fr_revue_bt.GT"), getLanguageString(9), true);
                GameConstants.smallFont = new BitmapFont(Theme.readFile("/smallfont_fr_verdana.GT"), getLanguageString(9), true);
                GameCanvas.getInstance().loadAssets();
                menuScreen.refresh();
                GameCanvas.message = new StringBuffer().append(getGameString(15)).append("...").toString();
                GameCanvas.setState(3);
                initMenuStrings();
                loadScoreLabels(lang);
                break;

            case 8:
                languageFile.loadText(gameStrings, "gameTextfile", 1);
                GameConstants.bigFont = new BitmapFont(Theme.readFile("/bigfont_de_revue_bt.GT"), getLanguageString(7), true);
                GameConstants.smallFont = new BitmapFont(Theme.readFile("/smallfont_de_verdana.GT"), getLanguageString(7), true);
                GameCanvas.getInstance().loadAssets();
                menuScreen.refresh();
                GameCanvas.message = new StringBuffer().append(getGameString(15)).append("...").toString();
                GameCanvas.setState(3);
                initMenuStrings();
                loadScoreLabels(lang);
                break;

            case 11:
                languageFile.loadText(gameStrings, "gameTextfile", 3);
                GameConstants.bigFont = new BitmapFont(Theme.readFile("/bigfont_ru_revue_bt.GT"), getLanguageString(11), true);
                GameConstants.smallFont = new BitmapFont(Theme.readFile("/smallfont_ru_verdana.GT"), getLanguageString(11), true);
                GameCanvas.getInstance().loadAssets();
                menuScreen.refresh();
                GameCanvas.message = new StringBuffer().append(getGameString(15)).append("...").toString();
                GameCanvas.setState(3);
                initMenuStrings();
                loadScoreLabels(lang);
                break;
        }
    }

    /**
     * Initialize menu text arrays.
     */
    private void initMenuStrings() {
        // Each inner array is one menu row; the main menu's first row and titleText both use game
        // string 1.
        GameConstants.mainMenuTexts = new String[][] {
            new String[] { getGameString(1) },
            new String[] { getGameString(2), getGameString(28) },
            new String[] { getGameString(4) }
        };
        GameConstants.pauseMenuTexts = new String[][] {
            new String[] { getGameString(5) },
            new String[] { getGameString(2), getGameString(28) },
            new String[] { getGameString(6) },
            new String[] { getGameString(7) },
            new String[] { getGameString(8) }
        };
        GameConstants.helpText = getGameString(9);
        GameConstants.titleText = getGameString(1);
        GameConstants.hintText = getGameString(13);
        GameConstants.throwHintText = getGameString(14);
    }

    /**
     * Load score label images for a language.
     */
    private static void loadScoreLabels(int lang) {
        // Each call takes fresh ids from ImageRef's counter; the label images are only named here
        // and still need load before getImage.
        switch (lang) {
            case 2:
                GameConstants.scoreLabel = new ImageRef("score", (byte) 0);
                GameConstants.bestScoreLabel = new ImageRef("bestscore", (byte) 0);
                GameConstants.levelClearedLabel = new ImageRef("level-cleared", (byte) 0);
                GameConstants.levelFailedLabel = new ImageRef("level-failed", (byte) 0);
                break;
            case 5:
                GameConstants.scoreLabel = new ImageRef("score_fr", (byte) 0);
                GameConstants.bestScoreLabel = new ImageRef("bestscore_fr", (byte) 0);
                GameConstants.levelClearedLabel = new ImageRef("level-cleared_fr", (byte) 0);
                GameConstants.levelFailedLabel = new ImageRef("level-failed_fr", (byte) 0);
                break;
            case 8:
                GameConstants.scoreLabel = new ImageRef("score_de", (byte) 0);
                GameConstants.bestScoreLabel = new ImageRef("bestscore_de", (byte) 0);
                GameConstants.levelClearedLabel = new ImageRef("level-cleared_de", (byte) 0);
                GameConstants.levelFailedLabel = new ImageRef("level-failed_de", (byte) 0);
                break;
            case 11:
                GameConstants.scoreLabel = new ImageRef("score_ru", (byte) 0);
                GameConstants.bestScoreLabel = new ImageRef("bestscore_ru", (byte) 0);
                GameConstants.levelClearedLabel = new ImageRef("level-cleared_ru", (byte) 0);
                GameConstants.levelFailedLabel = new ImageRef("level-failed_ru", (byte) 0);
                break;
        }
    }

    /**
     * A failure prints the trace and returns null, which paint then stores in the registry slot.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(name).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same null-on-failure rule as loadImage, for a bitmap font read through Theme.readFile.
     */
    private static BitmapFont loadFont(String name, String charset) {
        try {
            return new BitmapFont(Theme.readFile(new StringBuffer().append("/").append(name).toString()), charset, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (menuScreen != null) menuScreen.pointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        if (menuScreen != null) menuScreen.pointerReleased(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        if (menuScreen != null) menuScreen.pointerDragged(x, y);
    }

    /**
     * The selected index of the list in component 1 is matched against 2, 5, 8 and 11 in
     * loadLanguage; the key is still forwarded to menuScreen afterwards, so the screen handles it
     * after the language switch.
     */
    protected final void handleInput(int keyCode, int gameAction) {
        if (GameUtils.isActionKey(keyCode)) {
            int selectedIndex = ((UiScreen) UiLoader.getComponent(menuScreen, 1)).getList().getSelectedIndex();
            loadLanguage(selectedIndex);
        }
        menuScreen.handleInput(keyCode, gameAction);
    }

    /**
     * Both lookups throw ArrayIndexOutOfBoundsException for an index beyond what loadText added,
     * as after a failed read.
     */
    private String getLanguageString(int index) {
        return (String) languageStrings.elementAt(index);
    }

    public final String getGameString(int index) {
        return (String) gameStrings.elementAt(index);
    }

    /**
     * Static bridges give other classes access to the private loadLanguage and menuScreen.
     */
    static void loadLanguage(MenuScreenController controller, int lang) {
        controller.loadLanguage(lang);
    }

    static UiScreen getMenuScreen(MenuScreenController controller) {
        return controller.menuScreen;
    }
}
