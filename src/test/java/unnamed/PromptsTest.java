/*
 * Tests the like prompt reached from the main menu's Exit row and the rate prompt alert. Both
 * store counts in records and may make platform requests or destroy the MIDlet. Each test clears
 * the recorded platform requests before starting, so the list holds only that test's requests.
 * Records are written and read directly through RecordStore, and display changes are awaited
 * because they land after the event that causes them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Like prompt (state 37, FacebookLauncher) and rate prompt (DiamondMidlet, "RateMyApp" record). */
public class PromptsTest {

    @Before
    public void setUp() throws Exception {
        Emulator.platformRequests.clear();
        Game.start();
    }

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void likePromptStoresCountClosesAndCountIsReadAtNextStart() throws Exception {
        // Cancel stores 1 in the "liked" record, requests nothing and closes the MIDlet.
        toLikePrompt();
        pressWithoutSync(Emulator.SOFT_LEFT); // cancel
        awaitDestroyed();
        assertEquals("1", record("liked"));
        assertTrue(Emulator.platformRequests.isEmpty());

        // The restarted game reads the stored count back into likeCount. Liking then raises it to
        // 2 and makes exactly one platform request.
        Game.restart();
        assertEquals(1, Emulator.get("unnamed.FacebookLauncher", "likeCount"));
        toLikePrompt();
        pressWithoutSync(Emulator.SOFT_RIGHT); // like
        awaitDestroyed();
        assertEquals("2", record("liked"));
        assertEquals(Arrays.asList("http://m.facebook.com/examplestudio"), Emulator.platformRequests);
    }

    @Test
    public void finishingTheFifthLevelShowsRatePromptAndLaterReturnsToTheResult() throws Exception {
        Game.pickLanguage(Game.ENGLISH);
        Emulator.key(Emulator.FIRE);
        Game.awaitState(5);
        Emulator.set("unnamed.GameConstants", "lastUnlockedLevel", new Integer(4)); // levels 1 to 5 open
        Emulator.key(Emulator.FIRE);
        // From level 0, DOWN moves one row of three to level 3, and RIGHT moves on to level 4, the
        // fifth level.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Game.awaitMode(12);
        assertEquals(4, Game.number("levelIndex"));
        // Delivering every item on the event thread and then calling checkLevelDone finishes level
        // index 4 without playing it.
        Game.onEventThread(new Callable<Object>() {
            public Object call() throws Exception {
                for (Object item : (Vector<?>) Emulator.get(Game.screen(), "items")) {
                    Game.put(item, "delivered", Boolean.TRUE);
                }
                return Game.invoke(Game.screen(), "checkLevelDone");
            }
        });
        // Finishing the level raises the rate count to 1 and shows the alert. LATER returns to the
        // canvas in mode 29.
        assertEquals(Arrays.asList("RATE US", "LATER"), labels(awaitShown(true)));
        assertEquals(1, Emulator.call(Game.MIDLET, "getRateCount"));
        Emulator.command("LATER");
        awaitShown(false);
        assertEquals(29, Game.mode());
    }

    @Test
    public void ratePromptShowsOnFifthAndTenthLaunchOrAtLevelFiveAndTen() throws Exception {
        Emulator.set("unnamed.GameScreen", "currentMode", new Integer(29)); // Later/Cancel return to the game
        // stored count, levelIndex -> stored count after, second command of the prompt (null: none)
        Object[][] cases = {
            {0, 0, 1, null}, {3, 0, 4, null}, {4, 0, 5, "LATER"}, {9, 0, 10, "CANCEL"},
            {1, 4, 2, "LATER"}, {1, 9, 2, "CANCEL"}, {10, 4, 10, null},
        };
        // Launches 1 and 4 only raise the count, while the fifth and tenth launches prompt. Level
        // indices 4 and 9 prompt even at count 1. A stored 10, the value RATE US writes, stays 10
        // and gives no prompt even at level 4.
        for (Object[] c : cases) {
            String name = Arrays.toString(c);
            writeRateCount((Integer) c[0]);
            Emulator.set("unnamed.GameConstants", "levelIndex", c[1]);
            // After createMenu the count has been raised and stored and any prompt queued. The
            // sync lets that display change run.
            Game.invoke(Emulator.midlet(), "createMenu");
            Emulator.sync();
            assertEquals(name, c[2], Emulator.call(Game.MIDLET, "getRateCount"));
            if (c[3] != null) {
                assertEquals(name, Arrays.asList("RATE US", c[3]), labels(awaitShown(true)));
                Emulator.command((String) c[3]);
            }
            // Waits for the canvas again so that the next case starts from it.
            awaitShown(false);
        }
    }

    @Test
    public void rateUsStoresTenAndOpensStoreLaterOutsideGameCloses() throws Exception {
        Emulator.set("unnamed.GameScreen", "currentMode", new Integer(29));
        writeRateCount(4);
        Game.invoke(Emulator.midlet(), "createMenu");
        Emulator.sync();
        awaitShown(true);
        Emulator.command("RATE US");
        awaitShown(false);
        assertEquals(10, Emulator.call(Game.MIDLET, "getRateCount"));
        assertEquals(Arrays.asList("http://store.ovi.mobi/content/271129/comments/add"), Emulator.platformRequests);

        // In mode 0, outside the game, LATER closes the MIDlet instead of returning to the canvas.
        // The command is therefore sent without waiting on the event thread.
        Emulator.set("unnamed.GameScreen", "currentMode", new Integer(0));
        writeRateCount(4);
        Game.invoke(Emulator.midlet(), "createMenu");
        Emulator.sync();
        awaitShown(true);
        Emulator.commandWithoutSync("LATER");
        awaitDestroyed();
    }

    /** From the language screen: English, main menu, Exit row, like prompt. */
    private static void toLikePrompt() throws Exception {
        Game.pickLanguage(Game.ENGLISH);
        Emulator.key(Emulator.FIRE);
        Game.awaitState(5);
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.FIRE);
        Game.awaitState(37);
    }

    private static String record(String name) throws Exception {
        // Decodes the record with the platform default charset, since the like count is stored as
        // decimal text such as "2".
        return new String((byte[]) Emulator.call("unnamed.RecordStore", "read", name));
    }

    private static void writeRateCount(int count) throws Exception {
        // Stores the count as one raw byte, unlike the text kept in the "liked" record.
        Emulator.call("unnamed.RecordStore", "write", "RateMyApp", new byte[] {(byte) count});
    }

    // After notifyDestroyed the MIDlet's event thread is gone, so this does not wait for it.
    private static void pressWithoutSync(int key) {
        Emulator.display().keyPressed(key);
        Emulator.display().keyReleased(key);
    }

    private static void awaitDestroyed() throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() {
                // The MIDlet has no context once it is destroyed.
                return MIDletBridge.getMIDletContext(Emulator.midlet()) == null;
            }
        });
    }

    /** Display changes land after the event that makes them: waits for the alert or the canvas. */
    private static Displayable awaitShown(final boolean alert) throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for an Alert when alert is true, and otherwise for the game canvas to be
                // current again.
                return alert ? Emulator.current() instanceof Alert : Emulator.current() == Game.canvas();
            }
        });
        return Emulator.current();
    }

    private static List<String> labels(Displayable d) throws Exception {
        // Labels are collected in the alert's command order, which the tests compare as RATE US
        // followed by the second command.
        assertTrue("an alert: " + d, d instanceof Alert);
        List<String> out = new ArrayList<String>();
        for (Command c : Emulator.commands(d)) {
            out.add(c.getLabel());
        }
        return out;
    }
}
