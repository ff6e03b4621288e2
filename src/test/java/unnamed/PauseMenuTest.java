/*
 * Exercises the pause menu during play, as set up by GameplayTest.toPlay. It covers resume, the
 * sound toggle, restart, leaving to the main menu, help scrolling, and pausing when another
 * Displayable hides the canvas. The cursor starts on row 0, so the number of DOWN presses picks
 * the row. Modes are awaited wherever the change lands after the key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pause menu (mode 30, MenuScreen): 0 resume, 1 sound, 2 restart, 3 help (mode 31), 4 menus. */
public class PauseMenuTest {

    @Before
    public void setUp() throws Exception {
        GameplayTest.toPlay();
    }

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void pauseResumesTogglesSoundRestartsAndLeavesToMenus() throws Exception {
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(30, Game.mode());
        Emulator.key(Emulator.FIRE);
        assertEquals(12, Game.mode());

        Emulator.key(Emulator.SOFT_RIGHT);
        // One DOWN reaches the sound row. The menu stays open after the toggle, so the mode is
        // still 30.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(false, Game.invoke(Emulator.call("unnamed.GameSession", "getInstance"), "isEnabled"));
        assertEquals(30, Game.mode());

        // Marking item 0 delivered gives the restart something to undo, checked once mode 11 is
        // reached.
        Game.put(GameplayTest.item(0), "delivered", true); // restart deals the level afresh
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Game.awaitMode(11);
        assertEquals(0, Game.number("levelIndex"));
        assertFalse(GameplayTest.is(GameplayTest.item(0), "delivered"));
        GameplayTest.awaitMode(33);
        Emulator.key(Emulator.FIRE);
        Game.awaitMode(12);

        Emulator.key(Emulator.SOFT_RIGHT);
        Object popup = Emulator.get(Game.screen(), "pauseMenu");
        // The reopened menu's cursor position is not assumed: UP is pressed until row 4 is
        // selected.
        while (Game.number(popup, "selected") != 4) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
        Game.awaitState(5);
    }

    @Test
    public void helpScrollsAndBackReturnsToPlay() throws Exception {
        StringBuffer text = new StringBuffer();
        // Sixty copies make the help text long enough to scroll by at least two lines.
        for (int i = 0; i < 60; i++) {
            text.append("Swing the rope and throw the diamond. ");
        }
        Emulator.set("unnamed.GameConstants", "helpText", text.toString());
        Emulator.key(Emulator.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(31, Game.mode());
        Object panel = Emulator.get(Emulator.get("unnamed.MenuScreen", "pendingScreen"), "textPanel");
        int line = (Integer) Game.invoke(Game.constant("smallFont"), "getLineHeight");
        // Each DOWN scrolls by one small-font line height, so two give 2 * line and one UP brings
        // it back to line.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(2 * line, Game.number(panel, "scroll"));
        Emulator.key(Emulator.UP);
        assertEquals(line, Game.number(panel, "scroll"));
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(12, Game.mode());
    }

    @Test
    public void hidingTheGamePausesPlay() throws Exception {
        // Setting another Displayable current runs on the event thread. Hiding the canvas this way
        // then moves play into mode 30.
        Game.onEventThread(new Callable<Object>() {
            public Object call() {
                Display.getDisplay(Emulator.midlet()).setCurrent(new Form("other"));
                return null;
            }
        });
        GameplayTest.awaitMode(30);
    }
}
