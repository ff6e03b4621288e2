package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Puts the game canvas or an alert on the MIDlet's display.
 */
public final class Screens {
    /**
     * Static, so every Screens shares the canvas that init set. init must run before
     * restoreDisplay.
     */
    private static Canvas canvas;
    private final MIDlet midlet;

    public Screens(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Keeps the canvas that restoreDisplay shows again.
     */
    public static void init(Canvas gameCanvas, MIDlet midlet) {
        // The midlet argument is not kept. The display always comes from the constructor's MIDlet.
        canvas = gameCanvas;
    }

    public final void restoreDisplay() {
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    public final void showAlert(Alert alert) {
        Display.getDisplay(midlet).setCurrent(alert);
    }
}
