/*
 * Checks the language screen that Game.start reaches. It checks the names the screen lists, and
 * that picking French by keys or German by a tap leads to the main menu (state 5) in that
 * language. The checks cover that language's texts, fonts and score image. Each test starts the
 * emulated game afresh and tearDown stops it, so nothing carries over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class LanguageScreenTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void startReachesLanguageScreenWithFourNames() throws Exception {
        Game.start();
        // Read reflectively from the controller. The vector holds more than these four names,
        // since assertLanguage also indexes it at 7 and 9 to get a charset.
        Vector names = (Vector) Emulator.get(Game.controller(), "languageStrings");
        assertEquals("English", names.elementAt(0));
        assertEquals("Français", names.elementAt(1));
        assertEquals("Deutsch", names.elementAt(2));
        assertEquals("Русский", names.elementAt(3));
    }

    @Test
    public void frenchPickedWithArrowsAndSelectKeyReachesFrenchMainMenu() throws Exception {
        Game.start();
        // DOWN moves from English (row 0) to French (row 1). FIRE picks it and shows state 3,
        // which the second FIRE leaves.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(3, Game.state());
        Emulator.key(Emulator.FIRE);
        // The main menu is waited for rather than asserted, because it appears some time after the
        // key press.
        Game.awaitState(5);
        assertLanguage("Jouer", 9, "score_fr");
    }

    @Test
    public void germanPickedByTapReachesGermanMainMenu() throws Exception {
        Game.start();
        // languageExport.menuex (360x640 scaled to 240x400): list 1 at (20,75), German row 8 at
        // (0,125) in it, 200x56 -> screen box x 20..219, y 200..255.
        Emulator.tap(120, 228);
        assertEquals(3, Game.state());
        Emulator.tap(120, 228); // any tap leaves the tap-to-continue screen
        Game.awaitState(5);
        assertLanguage("Spielen", 7, "score_de");
    }

    /** Texts, loading message, fonts (charset of languageStrings[charset]) and labels of one language. */
    private static void assertLanguage(String play, int charset, String scoreImage) throws Exception {
        String[][] menu = (String[][]) Game.constant("mainMenuTexts");
        assertEquals(play, menu[0][0]);
        assertEquals(play, Game.text(1));
        // The loading message is a static field of GameCanvas: text 15 with three dots appended.
        assertEquals(Game.text(15) + "...", Emulator.get("unnamed.GameCanvas", "message"));
        assertEquals(Game.text(16), Emulator.get(Emulator.get(Game.canvas(), "mainMenu"), "rightLabel"));
        Object expected = ((Vector) Emulator.get(Game.controller(), "languageStrings")).elementAt(charset);
        assertEquals(expected, Emulator.get(Game.constant("bigFont"), "charset"));
        assertEquals(expected, Emulator.get(Game.constant("smallFont"), "charset"));
        assertEquals(scoreImage, Emulator.get(Game.constant("scoreLabel"), "imageName"));
    }
}
