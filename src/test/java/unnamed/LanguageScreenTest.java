package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

public class LanguageScreenTest {
    static final String MIDLET = "com.garlevel.diamond.view.DiamondMidlet";

    @After
    public void tearDown() {
        Emulator.stop();
    }

    static int state() throws Exception {
        return ((Integer) Emulator.call("unnamed.GameCanvas", "getState")).intValue();
    }

    static boolean waitForState(final int state) throws Exception {
        return Emulator.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() == state;
            }
        }, 10000);
    }

    @Test
    public void startReachesLanguageScreenWithFourNames() throws Exception {
        Emulator.start(MIDLET, 240, 400, false);
        assertTrue(waitForState(2));
        Object controller = Emulator.get(Emulator.get("unnamed.GameCanvas", "instance"), "mainView");
        Vector names = (Vector) Emulator.get(controller, "languageStrings");
        assertEquals("English", names.elementAt(0));
        assertEquals("Français", names.elementAt(1));
        assertEquals("Deutsch", names.elementAt(2));
        assertEquals("Русский", names.elementAt(3));
        final Object[] screen = new Object[1];
        assertTrue(Emulator.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.call("unnamed.MenuScreenController", "getMenuScreen", controller) != null;
            }
        }, 5000));
    }
}
