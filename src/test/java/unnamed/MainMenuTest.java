/*
 * Drives the main menu that Game.toMainMenu reaches, using keys and taps, and reads its fields
 * reflectively. Play opens level select, the sound row toggles the GameSession setting and its
 * shown label, and Exit opens the like prompt. Tap points are computed from the menu images'
 * sizes, so they follow the assets rather than fixed coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Main menu (state 5, OptionMenu): rows 0 Play, 1 sound toggle, 2 Exit. */
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        Game.toMainMenu();
    }

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void selectKeyOnPlayOpensLevelSelect() throws Exception {
        Emulator.key(Emulator.FIRE);
        assertEquals(8, Game.state());
    }

    @Test
    public void soundRowSwitchesSettingAndShownLabel() throws Exception {
        // RIGHT moves from Play to the sound row. FIRE turns sound off from its starting on state,
        // and SOFT_RIGHT turns it back on while the cursor stays on row 1.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        assertSound(false);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSound(true);
        assertEquals(1, Game.number(menu(), "selected"));
    }

    @Test
    public void exitWithRightSoftKeyOpensLikePrompt() throws Exception {
        Emulator.key(Emulator.LEFT); // wraps from Play to Exit
        Emulator.key(Emulator.SOFT_RIGHT);
        Game.awaitState(37); // state 36 loads the prompt on its first paint
        assertNotNull(Emulator.get("unnamed.FacebookLauncher", "menu"));
        assertSame(Game.canvas(), Emulator.current());
    }

    @Test
    public void tapsOnRowsToggleSoundAndOpenLevelSelect() throws Exception {
        int h = size("menu0Image", false), w = size("menu0Image", true);
        // This is the horizontal middle of the rows. The centred menu starts at half the spare
        // width, then adds a 20-pixel inset and half the row image. For example, a 240 screen, a
        // 200 menu and a 160 row image give 20 + 20 + 80 = 120.
        int x = ((Game.number("screenWidth") - w) >> 1) + 20 + size("menu1Image", true) / 2;
        int bottom = Game.number("screenHeight") - size("menuPipeImage", false); // under row 2
        // Rows stack upward from bottom, each h high. Row 1 spans bottom - 2h to bottom - h, so
        // this tap hits its middle.
        Emulator.tap(x, bottom - 2 * h + h / 2); // row 1
        assertSound(false);
        Emulator.tap(x, bottom - 3 * h + h / 2); // row 0
        assertEquals(8, Game.state());
    }

    private static Object menu() throws Exception {
        return Emulator.get(Game.canvas(), "mainMenu");
    }

    /** The setting, and the label of row 1 that the next paint shows (label 1 = text 28 when on). */
    private static void assertSound(final boolean on) throws Exception {
        assertEquals(on, Game.invoke(Emulator.call("unnamed.GameSession", "getInstance"), "isEnabled"));
        Emulator.sync();
        // The label index changes only on the next paint, so the test syncs and then polls for it
        // before reading the label.
        Game.await(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((int[]) Emulator.get(menu(), "selections"))[1] == (on ? 1 : 0);
            }
        });
        String[][] options = (String[][]) Emulator.get(menu(), "options");
        assertEquals(Game.text(on ? 28 : 2), options[1][((int[]) Emulator.get(menu(), "selections"))[1]]);
    }

    private static int size(String image, boolean width) throws Exception {
        // The constant wraps an image, so getImage is needed before its width or height can be
        // read.
        Object img = Game.invoke(Game.constant(image), "getImage");
        return ((Integer) Game.invoke(img, width ? "getWidth" : "getHeight")).intValue();
    }
}
