package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Drives the game as a player would, through Emulator: start it, pick a language, reach a screen.
 * State and mode numbers are those of GameCanvas.screenState and GameScreen.currentMode.
 */
final class Game {
    /**
     * Only the last argument differs between start and restart: false begins with an empty record
     * store, true keeps what the last run saved.
     */
    static final String MIDLET = "com.garlevel.diamond.view.DiamondMidlet";
    static final int ENGLISH = 0, FRENCH = 1, GERMAN = 2, RUSSIAN = 3;

    private Game() {
    }

    /** A first start with an empty record store, up to the loaded language screen. */
    static void start() throws Exception {
        Emulator.start(MIDLET, 240, 400, false);
        awaitLanguageScreen();
    }

    /** A new start of the game over the records the last run kept. */
    static void restart() throws Exception {
        Emulator.start(MIDLET, 240, 400, true);
        awaitLanguageScreen();
    }

    private static void awaitLanguageScreen() throws Exception {
        // State 2 alone is not enough, because the menu screen may not be built yet, so the wait
        // goes on until the controller returns one.
        awaitState(2);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.call("unnamed.MenuScreenController", "getMenuScreen", controller()) != null;
            }
        });
    }

    static Object canvas() throws Exception {
        return Emulator.get("unnamed.GameCanvas", "instance");
    }

    static Object controller() throws Exception {
        return Emulator.get(canvas(), "mainView");
    }

    static Object screen() throws Exception {
        return Emulator.get(canvas(), "mainScreen");
    }

    static int state() throws Exception {
        return ((Integer) Emulator.call("unnamed.GameCanvas", "getState")).intValue();
    }

    static int mode() throws Exception {
        return ((Integer) Emulator.get("unnamed.GameScreen", "currentMode")).intValue();
    }

    static Object constant(String name) throws Exception {
        return Emulator.get("unnamed.GameConstants", name);
    }

    static int number(String name) throws Exception {
        return ((Integer) constant(name)).intValue();
    }

    static int number(Object owner, String field) throws Exception {
        return ((Integer) Emulator.get(owner, field)).intValue();
    }

    static String text(int index) throws Exception {
        return (String) invoke(controller(), "getGameString", new Integer(index));
    }

    /** Calls an instance method by name and arity, private ones included. */
    static Object invoke(Object target, String name, Object... args) throws Exception {
        // This walks up from the runtime class so that inherited private methods are found. The
        // first match by name and argument count wins, so overloads of equal arity are not told
        // apart.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    // Without this, private and package methods throw IllegalAccessException when
                    // invoked.
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The test fails after 15 seconds instead of hanging when the condition never holds.
        assertTrue(Emulator.waitFor(condition, 15000));
    }

    static void awaitState(final int state) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() == state;
            }
        });
    }

    static void awaitMode(final int mode) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Modes only count while the canvas is in state 9, the level screen that toLevel
                // waits for.
                return state() == 9 && mode() == mode;
            }
        });
    }

    /** Moves down the language list to the row and picks it with the select key. */
    static void pickLanguage(int row) throws Exception {
        // Row 0 is the first entry, so ENGLISH presses no DOWN key at all.
        for (int i = 0; i < row; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        awaitState(3);
    }

    /** Start, English, past the tap-to-continue screen and the loading to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        pickLanguage(ENGLISH);
        // This FIRE passes the tap-to-continue screen.
        Emulator.key(Emulator.FIRE);
        awaitState(5);
    }

    /** From the main menu: Play, then the level under the level-select cursor, up to its first mode. */
    static void toLevel() throws Exception {
        Emulator.key(Emulator.FIRE);
        awaitState(8);
        Emulator.key(Emulator.FIRE);
        awaitState(9);
    }

    /** Sets an instance field of obj (any superclass, private ones included). */
    static void put(Object obj, String field, Object value) throws Exception {
        Emulator.field(obj.getClass(), field).set(obj, value);
    }

    /** Runs the call on the MIDlet's event thread, between frames and key events, and returns its result. */
    @SuppressWarnings("unchecked")
    static <T> T onEventThread(final Callable<T> call) throws Exception {
        // Slot 0 holds the result and slot 1 whatever the call threw. An array lets the anonymous
        // Runnable write to them.
        final Object[] out = new Object[2];
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(Emulator.midlet()).callSerially(new Runnable() {
            public void run() {
                // Throwable is caught so that a failed assertion reaches the test thread. The
                // latch is counted down in every case so the wait below ends.
                try { out[0] = call.call(); } catch (Throwable t) { out[1] = t; } finally { done.countDown(); }
            }
        });
        // The 10 second limit keeps a blocked event thread from hanging the test.
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // Errors, failed assertions among them, are rethrown unchanged.
        if (out[1] instanceof Error) throw (Error) out[1];
        if (out[1] != null) throw (Exception) out[1];
        return (T) out[0];
    }

    /** A touch drag along y from x1 to x2: press, one move, release. */
    static void drag(int x1, int y, int x2) throws Exception {
        org.microemu.DisplayAccess d = Emulator.display();
        d.pointerPressed(x1, y);
        d.pointerDragged(x2, y);
        d.pointerReleased(x2, y);
        Emulator.sync();
    }
}
