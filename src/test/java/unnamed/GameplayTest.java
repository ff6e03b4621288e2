/*
 * Plays level 1 through the Emulator and the Game helpers, and checks the game rules by setting
 * fields directly. The play tests press keys and drag, then wait on GameScreen.currentMode: 12 is
 * free play and 33 is a hint. The rule tests set item flags, scores and progress on the MIDlet's
 * event thread, so no frame runs between the writes, and then call GameScreen methods such as
 * checkLevelDone, checkTouchZones and advanceLevel by reflection. Each wait polls with Game.await
 * and fails the test after 15 seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * Playing a level (level 1: three diamonds, two gates, no special items) as GameCanvas drives it,
 * then the rules under it: stars and best score, gate hit zones, unlocking.
 */
public class GameplayTest {
    /**
     * Class name for reading GameScreen's static fields and calling its static methods.
     */
    static final String GS = "unnamed.GameScreen";

    /**
     * Each test begins with Game.start or Game.toMainMenu, so stopping the emulator here gives the
     * next test a new run.
     */
    @After
    public void tearDown() {
        Emulator.stop();
    }

    // ---- jobs ----

    @Test
    public void levelStartScrollsToPlayerThenRopeSwingsOnKeysAndDrags() throws Exception {
        Game.toMainMenu();
        Game.toLevel();
        // Mode 11 is the scroll that opens the level.
        assertEquals(11, Game.mode());
        // The scroll target. The camera offset must reach this value before play begins.
        final int bottom = holderOffset();
        // Collects each distinct offset seen while polling. More than three values means the
        // camera moved in steps rather than jumping straight to the target.
        final Set<Integer> offsets = new HashSet<Integer>();
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                offsets.add(offset());
                return offset() == bottom && Game.mode() == 33;
            }
        });
        assertTrue("camera scrolled, not jumped: " + offsets, offsets.size() > 3);
        assertEquals(12, gs("lastMode")); // mode 12 came before the first-level hint
        Emulator.key(Emulator.FIRE);
        assertEquals(12, Game.mode());

        // stepSize is how far one LEFT or RIGHT key moves the player.
        int step = gs("stepSize");
        // Waits for the rope to settle before each move, so each step can be measured from a still
        // player.
        awaitRest();
        int x = playerX();
        Emulator.key(Emulator.LEFT);
        assertEquals(x - step, playerX());
        awaitSwing();
        awaitRest();
        Emulator.key(Emulator.RIGHT);
        assertEquals(x, playerX());
        awaitSwing();
        awaitRest();
        // Worked: 140 - 100 = 40 pixels dragged, and 40 - 8 = 32, which is the player shift
        // checked next.
        Game.drag(100, 200, 140); // moves by the distance less 8 pixels of jitter
        assertEquals(x + 32, playerX());
        awaitSwing();
        assertEquals("a drag is no tap: no shot", 12, Game.mode());
    }

    @Test
    public void fireMissesKnocksDownInactiveAndGrabsActiveDiamond() throws Exception {
        toPlay();
        fireAt(playerX() + 3 * gs("stepSize")); // an empty column
        Game.awaitMode(13);
        // Uses the local awaitMode, which also accepts lastMode. Mode 21 can pass between two
        // polls, and this still counts it.
        awaitMode(21);
        Game.awaitMode(12);
        // A grabbedIndex of -1 means no diamond is held after the miss.
        assertEquals(-1, Game.number("grabbedIndex"));
        for (int i = 0; i < 3; i++) {
            assertFalse(is(item(i), "grabbed") || is(item(i), "lost"));
        }

        assertFalse(is(item(2), "active"));
        // Aims a little inside the diamond's x so the shot lands on its column.
        fireAt(x(item(2)) + 10);
        awaitMode(18);
        assertTrue(is(item(2), "lost"));
        Game.awaitMode(12); // fell below the floor; the level goes on
        assertFalse(is(item(2), "grabbed"));

        assertTrue(is(item(0), "active"));
        fireAt(x(item(0)) + 12);
        awaitMode(16);
        assertTrue(is(item(0), "grabbed"));
        assertEquals(0, Game.number("grabbedIndex"));
        awaitMode(21);
    }

    @Test
    public void heldDiamondGoesGateToGateToCatcherAndAMissedThrowIsLost() throws Exception {
        toPlay();
        grab(0);
        awaitMode(33); // second first-level hint
        Emulator.key(Emulator.FIRE);
        // paid holds the score before each leg, so assertGatePaid checks only that leg's gain.
        int paid = Game.number("currentScore");

        throwFromPlayerAtGate(true);
        Game.awaitMode(27);
        assertEquals(0, Game.number(Game.screen(), "gateIndex"));
        // The +18 matches the point that throwFromPlayerAtGate aims at on gate 0.
        throwFromGate(x(gate(1)) + 18);
        assertGatePaid(paid);
        paid = Game.number("currentScore");
        Game.awaitMode(27);
        assertEquals(1, Game.number(Game.screen(), "gateIndex"));
        throwFromGate(catcherX());
        assertGatePaid(paid);
        paid = Game.number("currentScore");
        awaitMode(28);
        Game.awaitMode(12);
        assertTrue(is(item(0), "delivered"));
        assertEquals("the catch pays 500", paid + 500, Game.number("currentScore"));

        grab(1);
        // In mode 24 the player walks with the held diamond until FIRE throws it.
        Game.awaitMode(24);
        paid = Game.number("currentScore");
        // This throw is aimed far from gate 0. It ends in mode 26 and then 12, the diamond counts
        // as lost, and the score does not change.
        throwFromPlayerAtGate(false);
        awaitMode(26);
        Game.awaitMode(12);
        assertTrue(is(item(1), "lost"));
        assertFalse(is(item(1), "delivered"));
        assertEquals(paid, Game.number("currentScore"));
    }

    @Test
    public void lastDiamondDoneShowsResultWithStars() throws Exception {
        toPlay();
        // Marks two of the three diamonds done and sets the score in one event-thread call, so the
        // game cannot check the level halfway through the changes.
        Game.onEventThread(new Callable<Object>() {
            public Object call() throws Exception {
                Game.put(item(0), "delivered", true);
                Game.put(item(1), "lost", true);
                Emulator.set("unnamed.GameConstants", "currentScore", 2300);
                return null;
            }
        });
        assertEquals(12, Game.mode());
        fireAt(x(item(2)) + 10); // the last one, inactive: knocked down
        awaitMode(18);
        Game.awaitMode(29);
        // 2300 lies between 2200 and 3299, so it earns two stars (see the table in
        // checkLevelDoneRatesStarsAndSavesOnlyANewBest).
        assertEquals(2, Game.number("earnedStars"));
        assertEquals(2, Game.number(Game.screen(), "starCount"));
    }

    @Test
    public void resultPopupRetriesWithoutStarAndLeavesToMenu() throws Exception {
        toPlay();
        // A score of 1000 is below the one-star mark of 1100. A best of Integer.MAX_VALUE means no
        // new best is recorded.
        assertEquals(29, levelDone(1000, Integer.MAX_VALUE, 3));
        Emulator.key(Emulator.SOFT_RIGHT); // no star: retry
        Game.awaitMode(11);
        // The retry keeps levelIndex at 0 and resets the items.
        assertEquals(0, Game.number("levelIndex"));
        assertFalse(is(item(0), "delivered"));
        assertEquals(29, levelDone(1000, Integer.MAX_VALUE, 3));
        Emulator.key(Emulator.SOFT_LEFT);
        Game.awaitState(5);
        // Leaving to the menu with no star unlocks nothing and writes no rmstotalplayed1 record.
        assertProgress(0, 0, null);
    }

    @Test
    public void starsAndUnlockedLevelAreShownAfterARestart() throws Exception {
        toPlay();
        // 3300 earns three stars, and a best of 0 makes it a new best, so the level record is
        // saved.
        assertEquals(29, levelDone(3300, 0, 3));
        Emulator.key(Emulator.SOFT_RIGHT); // a star: next level
        Game.awaitMode(11);
        assertProgress(1, 1, "1");
        // Polls for the saved record, because it is checked for as a later event rather than right
        // after the key press.
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.call("unnamed.RecordStore", "read", "rmstotallevel") != null;
            }
        });

        // Game.restart keeps the record store, so the values read after it come from what was
        // saved.
        Game.restart();
        Game.pickLanguage(Game.ENGLISH);
        Emulator.key(Emulator.FIRE);
        Game.awaitState(5);
        // FIRE on the main menu opens level select, which is state 8.
        Emulator.key(Emulator.FIRE);
        assertEquals(8, Game.state());
        assertEquals(1, Game.number("lastUnlockedLevel"));
        assertEquals(3, Game.number(((Vector<?>) Game.constant("levelList")).elementAt(0), "stars"));
        // RIGHT moves the level-select cursor from level 0 to level 1, which is open now.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Game.awaitState(9);
        assertEquals(1, Game.number("levelIndex"));
    }

    @Test
    public void firstLevelShowsTwoHintsClosedByTapAndByFire() throws Exception {
        Game.toMainMenu();
        Game.toLevel();
        Game.awaitMode(33);
        // lastMode 12 is the mode that closing the hint goes back to.
        assertEquals(12, gs("lastMode"));
        assertHint("hintText");
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // closeButtonY stays 0 until the button is drawn, so an earlier tap would have no
                // target.
                return Game.number("closeButtonY") != 0; // the close button is drawn
            }
        });
        // The +2 offsets put the tap just inside the button's top left corner.
        Emulator.tap(Game.number("closeButtonX") + 2, Game.number("closeButtonY") + 2);
        assertEquals(12, Game.mode());

        grab(0);
        awaitMode(33);
        // The second hint comes after the grab and goes back to mode 24, where the player throws.
        assertEquals(24, gs("lastMode"));
        assertHint("throwHintText");
        Emulator.key(Emulator.FIRE);
        assertEquals(24, Game.mode());
    }

    // ---- rules ----

    @Test
    public void checkLevelDoneRatesStarsAndSavesOnlyANewBest() throws Exception {
        toPlay();
        // The star thresholds below rely on level 1 having these counts.
        assertEquals(2, ((int[]) Game.constant("gateYs")).length);
        assertEquals(3, Game.number("itemCount"));
        // full score (2 gates + 1) * 200 * 3 + 3 * 500 = 3300: one star from 1100, two from 2200, three at 3300
        int[][] cases = {{1099, 0}, {1100, 1}, {2199, 1}, {2200, 2}, {3299, 2}, {3300, 3}, {5000, 3}};
        for (int[] c : cases) {
            assertEquals("score " + c[0], 29, levelDone(c[0], Integer.MAX_VALUE, 3));
            assertEquals("score " + c[0], c[1], Game.number("earnedStars"));
        }
        // With only two diamonds done, checkLevelDone leaves play in mode 12.
        assertEquals("not all done: play on", 12, levelDone(3300, 0, 2));
        // The pause gives any save time to happen before the record is checked as absent.
        Thread.sleep(300);
        assertNull("no best, no save", Emulator.call("unnamed.RecordStore", "read", "rmstotallevel"));

        Object record = ((Vector<?>) Game.constant("levelList")).elementAt(0);
        // A tie does not beat the best, so the record keeps stars 0 and bestScore 0 from the
        // earlier runs.
        assertEquals(29, levelDone(2500, 2500, 3)); // ties the best
        assertEquals(0, Game.number(record, "stars"));
        assertEquals(0, Game.number(record, "bestScore"));
        Thread.sleep(300);
        assertNull(Emulator.call("unnamed.RecordStore", "read", "rmstotallevel"));

        // 2500 beats 2499, so the record takes 2500 and two stars (2500 lies between 2200 and
        // 3299).
        assertEquals(29, levelDone(2500, 2499, 3));
        assertEquals(2, Game.number(record, "stars"));
        assertEquals(2500, Game.number(record, "bestScore"));
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.call("unnamed.RecordStore", "read", "rmstotallevel") != null;
            }
        });
        byte[] saved = (byte[]) Emulator.call("unnamed.RecordStore", "read", "rmstotallevel");
        // Reads the saved bytes back through Serializer, with LevelRecordFactory building each
        // entry, and checks that the list has one entry per level.
        Vector<?> list = (Vector<?>) Emulator.call("unnamed.Serializer", "readObject", new ByteArrayInputStream(saved),
                Emulator.call("unnamed.LevelRecordFactory", "getInstance"));
        assertEquals(Game.number("levelCount"), list.size());
        assertEquals(2, Game.number(list.elementAt(0), "stars"));
        assertEquals(2500, Game.number(list.elementAt(0), "bestScore"));

        // a special item on the first diamond's cell is not placed, so all three diamonds must be done
        Game.onEventThread(new Callable<Object>() {
            public Object call() throws Exception {
                // Builds the special item on the first diamond's column and row, adds it to the
                // level data, and restarts the level, all in one event-thread call.
                Object special = Emulator.type("unnamed.LevelItemSpecial").newInstance();
                Game.put(special, "x", Game.number(item(0), "column"));
                Game.put(special, "y", Game.number(item(0), "row"));
                ((Vector) Game.invoke(Emulator.get("unnamed.LevelLoader", "levelData"), "getSpecialItems")).addElement(special);
                return Game.invoke(Game.screen(), "startLevel");
            }
        });
        assertEquals(3, ((Vector<?>) Emulator.get(Game.screen(), "items")).size());
        assertEquals(12, levelDone(3300, 0, 2));
        assertEquals(29, levelDone(3300, 0, 3));
    }

    @Test
    public void checkTouchZonesGivesEdgeMiddleCatchAndFloor() throws Exception {
        toPlay();
        // In pause mode 30 the ball can be placed by hand and no frame moves it.
        Emulator.key(Emulator.SOFT_RIGHT); // paused: gates and ball stand still
        assertEquals(30, Game.mode());
        final Object screen = Game.screen();
        final Object menu = Emulator.get(screen, "itemMenu");
        final int gx = x(gate(0)), gy = Game.number(gate(0), "y"); // zone: x gx..gx+60, y gy-16..gy
        Game.onEventThread(new Callable<Object>() {
            public Object call() throws Exception {
                // Sets gateIndex to -1, so the checks below are made against gate 0. Setting it to
                // 1 later makes the catcher the target.
                Game.put(screen, "gateIndex", -1);
                assertEquals(1, zone(screen, gx + 10, gy - 30)); // left corner on the gate
                // pendingReward 3 marks a hit on the gate's edge and 4 a hit on its middle. Their
                // menu frames are 8 and 2.
                assertEquals(3, Game.number(screen, "pendingReward"));
                assertEquals(8, Game.number(menu, "frameIndex"));
                assertEquals(1, zone(screen, gx - 18, gy - 30)); // only the right corner on it
                assertEquals(3, Game.number(screen, "pendingReward"));
                assertEquals(1, zone(screen, gx - 6, gy - 30)); // the middle on it
                assertEquals(4, Game.number(screen, "pendingReward"));
                assertEquals(2, Game.number(menu, "frameIndex"));
                assertFalse(is(menu, "enabled"));
                // Zone 2 is returned both beside a gate and on the catcher, and zone 3 at the
                // floor.
                assertEquals(2, zone(screen, gx + 100, gy - 30)); // beside the gate
                int floor = (Integer) Game.invoke(Emulator.get("unnamed.LevelLoader", "levelData"), "getFloorY");
                assertEquals(3, zone(screen, gx + 100, floor + 1));
                Game.put(screen, "gateIndex", 1); // above the last gate: the catcher
                assertEquals(2, zone(screen, catcherX(), Game.number("catcherY") - 20));
                // A catch moves the game to mode 28.
                assertEquals(28, Game.mode());
                // Puts the screen back in pause mode 30, the mode it was in before the catch
                // changed it.
                setMode(30);
                return null;
            }
        });
    }

    @Test
    public void advanceLevelUnlocksOnlyAfterStars() throws Exception {
        // Picking a language loads the records and the level count, which advanceLevel needs.
        Game.start();
        Game.pickLanguage(Game.ENGLISH); // records and level count loaded
        // Arguments in order: lastUnlockedLevel, levelIndex, earnedStars.
        setProgress(0, 0, 0);
        Emulator.call(GS, "advanceLevel");
        assertProgress(0, 0, null);
        // One star at the last unlocked level opens level 1 and writes "1".
        setProgress(0, 0, 1);
        Emulator.call(GS, "advanceLevel");
        assertProgress(1, 1, "1");
        // This time levelIndex still moves on to 1, but the unlocked count and the record stay at
        // 1.
        setProgress(1, 0, 3); // replay of level 1 with level 2 open
        Emulator.call(GS, "advanceLevel");
        assertProgress(1, 1, "1");
    }

    @Test
    public void loaderStateSevenUnlocksOnceAndLoadsTheNextLevel() throws Exception {
        Game.toMainMenu();
        Game.toLevel();
        // nextLevel sets canvas state 7 and waits for level index 1 to reach state 9.
        nextLevel();
        assertProgress(1, 1, "1");
        assertEquals(11, Game.mode());
        // Going back to level 0 and advancing again leaves lastUnlockedLevel and the record at 1.
        Emulator.set("unnamed.GameConstants", "levelIndex", 0); // replay of level 1
        nextLevel();
        assertProgress(1, 1, "1");
    }

    // ---- helpers ----

    static void toPlay() throws Exception {
        // Every test that uses toPlay starts on level 1 with the first hint closed, in play mode
        // 12.
        Game.toMainMenu();
        Game.toLevel();
        Game.awaitMode(33);
        Emulator.key(Emulator.FIRE);
        Game.awaitMode(12);
    }

    static void nextLevel() throws Exception {
        // The starting index is kept so the wait can check for exactly one level further.
        final int from = Game.number("levelIndex");
        Game.onEventThread(new Callable<Object>() {
            public Object call() throws Exception {
                // Sets the canvas state on the event thread, so the change does not fall in the
                // middle of a frame.
                return Emulator.call("unnamed.GameCanvas", "setState", 7);
            }
        });
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Game.state() == 9 && Game.number("levelIndex") == from + 1;
            }
        });
    }

    static void setProgress(int count, int counted, int stars) throws Exception {
        Emulator.set("unnamed.GameConstants", "lastUnlockedLevel", count);
        Emulator.set("unnamed.GameConstants", "levelIndex", counted);
        Emulator.set("unnamed.GameConstants", "earnedStars", stars);
    }

    static void assertProgress(int count, int counted, String record) throws Exception {
        assertEquals(count, Game.number("lastUnlockedLevel"));
        assertEquals(counted, Game.number("levelIndex"));
        // Progress is saved as text under rmstotalplayed1. A null record means nothing has been
        // written.
        byte[] b = (byte[]) Emulator.call("unnamed.RecordStore", "read", "rmstotalplayed1");
        assertEquals(record, b == null ? null : new String(b));
    }

    static void setMode(int mode) throws Exception {
        Emulator.call(GS, "setMode", mode);
    }

    /** All three diamonds set done (delivered or lost) or only the first ones; returns the mode after checkLevelDone. */
    static int levelDone(final int score, final int best, final int done) throws Exception {
        return Game.onEventThread(new Callable<Integer>() {
            public Integer call() throws Exception {
                for (int i = 0; i < 3; i++) {
                    Game.put(item(i), "delivered", i < done && i % 2 == 0);
                    Game.put(item(i), "lost", i < done && i % 2 == 1);
                }
                Emulator.set("unnamed.GameConstants", "currentScore", score);
                Emulator.set("unnamed.GameConstants", "bestScore", best);
                setMode(12);
                Game.invoke(Game.screen(), "checkLevelDone");
                return Game.mode();
            }
        });
    }

    /** checkTouchZones with the ball's top left at (x, y). */
    static int zone(Object screen, int x, int y) throws Exception {
        Object ball = Emulator.get(screen, "ball");
        // The ball's position is stored in tenths of a pixel, so x = 50 is written as 500.
        Game.put(ball, "x10", x * 10);
        Game.put(ball, "y10", y * 10);
        return (Integer) Game.invoke(screen, "checkTouchZones");
    }

    /** Ball x that centres the diamond on the catcher (the player standing at the top, frame 2). */
    static int catcherX() throws Exception {
        Object screen = Game.screen();
        int[] r = new int[4];
        // frameRect fills r for frame 2. r[0] is the frame's x offset and r[2] its width.
        Game.invoke(Emulator.get(screen, "samSprite"), "frameRect", 2, r);
        // Moves from the frame's left edge to its centre, then back half a diamond width. Worked:
        // with catcherX 100, r[0] -10, r[2] 40 and diamondWidth 20, the result is 100 - 10 + 20 -
        // 10 = 100.
        return Game.number(screen, "catcherX") - Math.abs(r[0]) + r[2] / 2 - Game.number("diamondWidth") / 2;
    }

    static void assertHint(String text) throws Exception {
        Vector<?> lines = (Vector<?>) Emulator.get(Emulator.get(Game.screen(), "hintPanel"), "lines");
        // The hint panel splits the text into lines. A non-empty trimmed first line that starts
        // the constant's text passes however the text was split.
        String first = ((String) lines.elementAt(0)).trim();
        assertTrue(first, first.length() > 0 && ((String) Game.constant(text)).trim().startsWith(first));
    }

    static void assertGatePaid(int before) throws Exception {
        int paid = Game.number("currentScore") - before;
        assertTrue("gate pays 100 or 200, paid " + paid, paid == 100 || paid == 200);
    }

    static void grab(int i) throws Exception {
        // Aims 12 pixels into the diamond's x, and mode 16 confirms the grab.
        fireAt(x(item(i)) + 12);
        awaitMode(16);
        assertTrue(is(item(i), "grabbed"));
    }

    /** In mode 24 the player walks by itself: fire when the throw will meet gate 0 (or, for a miss, be far from it). */
    static void throwFromPlayerAtGate(final boolean hit) throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (Game.mode() != 24) {
                    return false;
                }
                // The held diamond's x, which is where the throw starts.
                int ball = playerX() + Game.number("heldItemOffsetX");
                // Gate 0's predicted x 14 ticks ahead, as the throw is timed against where the
                // gate will be.
                int gx = gateAfter(gate(0), 14);
                // Worked with gx 50: near means the ball is within 8 of 68, so 60 to 76. Far means
                // above 180 or below -40.
                boolean near = Math.abs(ball - (gx + 18)) <= 8;
                boolean far = ball > gx + 130 || ball < gx - 90;
                if (hit ? near : far) {
                    Emulator.key(Emulator.FIRE);
                    return true;
                }
                return false;
            }
        });
    }

    /** In mode 27 the diamond rides its gate: fire when it lines up with target x. */
    static void throwFromGate(final int target) throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Fires when the gate is within 6 pixels of the target. The wait ends only when
                // mode 23 follows, so a press that does not throw is tried again on a later poll.
                if (Game.mode() == 27 && Math.abs(Game.number(Game.screen(), "gateX") - target) <= 6) {
                    Emulator.key(Emulator.FIRE);
                    return Game.mode() == 23;
                }
                return false;
            }
        });
    }

    /** Where a moving gate will be after some ticks (it turns at its rail ends). */
    static int gateAfter(Object gate, int ticks) throws Exception {
        // Steps the gate one tick at a time. At a rail end it clamps the gate and turns it around.
        // Worked: x 90, step 4, direction 1, max 100, 3 ticks gives 94, 98, then 102, which is
        // clamped to 100 with the direction now -1.
        int x = x(gate), min = Game.number(gate, "minX"), max = Game.number(gate, "maxX");
        int dir = Game.number(gate, "direction"), step = Game.number(gate, "step");
        // A gate that does not move stays at its current x.
        if (!is(gate, "moving")) {
            return x;
        }
        for (int i = 0; i < ticks; i++) {
            x += dir * step;
            if (x <= min || x >= max) {
                x = Math.max(min, Math.min(max, x));
                dir = -dir;
            }
        }
        return x;
    }

    static void fireAt(int x) throws Exception {
        int step = gs("stepSize");
        // Moves until the player is within half a step of x. Worked: with a step of 16 the player
        // must be within 8 pixels.
        while (Math.abs(playerX() - x) > step / 2) {
            Emulator.key(playerX() > x ? Emulator.LEFT : Emulator.RIGHT);
        }
        // Fires only once the rope is still, after the last move.
        awaitRest();
        Emulator.key(Emulator.FIRE);
    }

    static void awaitRest() throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object s = Game.screen();
                // The rope is still when the swing is back at its rest frame, there is no bounce
                // left and the scroll target is not positive.
                return Game.number(s, "swingIndex") == Game.number(s, "restIndex") && Game.number(s, "bounceCount") == 0
                        && Game.number(s, "targetOffset") <= 0;
            }
        });
    }

    static void awaitSwing() throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object s = Game.screen();
                return Game.number(s, "swingIndex") != Game.number(s, "restIndex");
            }
        });
    }

    /** Waits until the mode has been reached (it may already have gone on). */
    static void awaitMode(final int mode) throws Exception {
        Game.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Unlike Game.awaitMode, this does not require state 9, and it accepts lastMode. A
                // mode that was reached and then left between polls still counts.
                return Game.mode() == mode || gs("lastMode") == mode;
            }
        });
    }

    static Object item(int i) throws Exception {
        return ((Vector<?>) Emulator.get(Game.screen(), "items")).elementAt(i);
    }

    static Object gate(int i) throws Exception {
        // The gates are held by itemMenu and the diamonds by the screen's items.
        return ((Object[]) Emulator.get(Emulator.get(Game.screen(), "itemMenu"), "gates"))[i];
    }

    static boolean is(Object o, String flag) throws Exception {
        return ((Boolean) Emulator.get(o, flag)).booleanValue();
    }

    static int x(Object o) throws Exception {
        return Game.number(o, "x");
    }

    static int gs(String field) throws Exception {
        return ((Integer) Emulator.get(GS, field)).intValue();
    }

    static int playerX() throws Exception {
        return gs("playerX");
    }

    static int offset() throws Exception {
        // The camera's current offset, which moves toward holderOffset during the opening scroll.
        return Game.number(Game.constant("viewport"), "offset");
    }

    static int holderOffset() throws Exception {
        return (Integer) Game.invoke(Game.constant("scrollBottom"), "getOffset");
    }
}
