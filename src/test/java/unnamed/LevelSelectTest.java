package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Level select (state 8, LevelSelectScreen): 50 levels, 12 a page in 4 rows of 3, pages 0..4. */
public class LevelSelectTest {

    @Before
    public void setUp() throws Exception {
        Game.toMainMenu();
    }

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void lockedLevelDoesNotStartAndBackReturnsToMainMenu() throws Exception {
        Emulator.key(Emulator.FIRE);
        assertEquals(8, Game.state());
        Emulator.key(Emulator.RIGHT); // level 1, locked on a fresh store
        Emulator.key(Emulator.FIRE);
        // After FIRE on a locked level, SOFT_RIGHT does not leave state 8 either, and levelIndex
        // stays 0.
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(8, Game.state());
        assertEquals(0, Game.number("levelIndex"));
        // SOFT_LEFT is back, to the main menu.
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(5, Game.state());
    }

    @Test
    public void unlockedLevelOnLaterPageStartsLoading() throws Exception {
        Emulator.set("unnamed.GameConstants", "lastUnlockedLevel", new Integer(13)); // levels 0..13 open
        Emulator.key(Emulator.FIRE);
        // The path is 0, 1, 2, then past column 2 to 12 on page 1, then 13 and 14.
        move(Emulator.RIGHT, 5);
        assertCursor(1, 14);
        // lastUnlockedLevel 13 leaves 14 locked. A FIRE there keeps state 8.
        Emulator.key(Emulator.FIRE); // 14 is locked
        assertEquals(8, Game.state());
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.FIRE);
        int state = Game.state();
        // Right after FIRE the game may still be in state 6 or already in 9, so only 9 is waited
        // for.
        assertTrue("loading state, got " + state, state == 6 || state == 9);
        Game.awaitState(9);
        assertEquals(13, Game.number("levelIndex"));
    }

    @Test
    public void cursorMovesWithinPagesAndAcrossPageEdges() throws Exception {
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT); // first page, left edge: stays
        Emulator.key(Emulator.UP); // top row: stays
        assertCursor(0, 0);
        move(Emulator.DOWN, 4); // bottom row (3) of the page: the fourth DOWN stays
        assertCursor(0, 9);
        move(Emulator.RIGHT, 2);
        assertCursor(0, 11);
        Emulator.key(Emulator.RIGHT); // past column 2: first cell of the next page
        assertCursor(1, 12);
        Emulator.key(Emulator.UP); // top row of page 1: stays
        assertCursor(1, 12);
        Emulator.key(Emulator.LEFT); // past column 0: last cell of the previous page
        assertCursor(0, 11);
        move(Emulator.LEFT, 3); // from row 3 column 0 of page 0: back to level 0
        assertCursor(0, 0);
        // Each page takes three RIGHTs (0, 1, 2, then the next page). Twelve presses go 0 to 12,
        // 24, 36 and 48.
        move(Emulator.RIGHT, 12); // to page 4, which holds levels 48 and 49
        assertCursor(4, 48);
        Emulator.key(Emulator.RIGHT);
        assertCursor(4, 49);
        Emulator.key(Emulator.RIGHT); // column 2 of the last page
        Emulator.key(Emulator.RIGHT); // last page, right edge: stays on the page, first cell
        assertCursor(4, 48);
    }

    private static void move(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.key(key);
        }
    }

    /**
     * selection is the absolute level index, page * 12 + cell. For example, the first cell of page
     * 1 is 12.
     */
    private static void assertCursor(int page, int selection) throws Exception {
        Object screen = Emulator.get(Game.canvas(), "levelSelect");
        assertEquals("page", page, Game.number(screen, "page"));
        assertEquals("selection", selection, Game.number(screen, "selection"));
    }
}
