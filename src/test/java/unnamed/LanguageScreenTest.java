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
        Vector names = (Vector) Emulator.get(Game.controller(), "languageStrings");
        assertEquals("English", names.elementAt(0));
        assertEquals("Français", names.elementAt(1));
        assertEquals("Deutsch", names.elementAt(2));
        assertEquals("Русский", names.elementAt(3));
    }
}
