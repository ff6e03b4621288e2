/*
 * Application entry point that starts the game canvas and runs a rate-this-app prompt. The
 * constructor restores the stored like count, hands a new GameCanvas to Screens and makes it the
 * current display. createMenu must run before any prompt or command handling, because it loads the
 * strings and creates the static commands that commandAction compares by reference. The prompt
 * counter lives in one record byte, and a successful rate stores 10, the value at which
 * maybeShowRatePrompt stops. Rate, Later and Cancel all close the app unless GameScreen is in mode
 * 29.
 */
package com.garlevel.diamond.view;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.FacebookLauncher;
import unnamed.GameCanvas;
import unnamed.GameConstants;
import unnamed.GameScreen;
import unnamed.Localizer;
import unnamed.RecordStore;
import unnamed.Screens;
import unnamed.Strings;

public class DiamondMidlet extends MIDlet implements CommandListener {
    
    /**
     * Assigned as the constructor's first step; public and static so any class can reach the
     * running midlet.
     */
    public static DiamondMidlet instance;
    /**
     * These commands stay null until createMenu runs; commandAction matches them by reference, not
     * by label.
     */
    private static Command exitCommand;
    private static Command rateCommand;
    private static Command rateAlertCommand;
    private static Command laterCommand;
    private static Command cancelCommand;
    private Strings strings;
    private Form form = null;
    private Screens screens = null;

    public DiamondMidlet() 
    {
        instance = this;
        
        // The "liked" record holds the count as decimal text; when the record is absent the shared
        // count keeps its current value.
        byte[] b = RecordStore.read("liked");
        if(b != null)
        {
            FacebookLauncher.likeCount = Integer.parseInt(new String(b));
        }
        
        GameCanvas gameCanvas = new GameCanvas();
        Screens.init(gameCanvas, this);
        // The canvas becomes the current display before any menu or alert exists, so the game is
        // what first appears.
        Display.getDisplay(this).setCurrent(gameCanvas);
        screens = new Screens(this);
    }
    public void startApp() {}

    public final void createMenu() {
        // The shared text table read here is also used by showRatePrompt and the error alert, so
        // this assignment must come before maybeShowRatePrompt below.
        strings = Strings.getInstance(null);
        // Only the Exit and Rate Us labels pass through Localizer; the alert commands use the raw
        // strings. The priorities 1 to 4 order commands of the same type.
        exitCommand = new Command(Localizer.localize(strings.getText("EXIT")), Command.EXIT, 1);
        rateCommand = new Command(Localizer.localize(strings.getText("RATE US")), Command.SCREEN, 1);
        rateAlertCommand = new Command(strings.getText("RATE US"), Command.OK, 2);
        laterCommand = new Command(strings.getText("LATER"), Command.CANCEL, 3);
        cancelCommand = new Command(strings.getText("CANCEL"), Command.CANCEL, 4);
        form = new Form(strings.getText("Diamond Pick"));
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        StringItem stringItem = new StringItem(strings.getText("Diamond Pick"), strings.getText("Love the App"));
        form.append(stringItem);
        // May show the prompt at once, depending on the stored count and the current level.
        maybeShowRatePrompt();
    }
    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        // With unconditional false the call returns without ending the midlet.
        if(unconditional)
        {       
            notifyDestroyed();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            // Exit only restores the previous display; it does not end the midlet.
            screens.restoreDisplay();
        } else if (command == rateCommand) {
            maybeShowRatePrompt();
        } else if (command == rateAlertCommand) {
            screens.restoreDisplay();
            try {
                // platformRequest hands the store link to the platform; if it throws, the counter
                // is left unchanged and the error alert below is shown.
                platformRequest("http://store.ovi.mobi/content/271129/comments/add");
                // Storing 10 makes every later maybeShowRatePrompt call return at its first check,
                // unless something lowers the count.
                setRateCount(10);
                // In mode 29 the app stays open; in any other mode it closes after the request.
                if(GameScreen.getMode() != 29) {
                    notifyDestroyed();
                }
            } catch (Exception error) {
                Alert alert = new Alert(strings.getText("Error while rating"));
                alert.setString(strings.getText("Rating unsuccesfull"));
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                // The error alert lasts 3000 ms and then the menu form is shown.
                Display.getDisplay(this).setCurrent(alert, form);
            }
        } else if (command == laterCommand || command == cancelCommand) {
            if(GameScreen.getMode() == 29) {
                 screens.restoreDisplay();
            } else {
                System.out.println("  exiting......");
                screens.restoreDisplay(); 
                notifyDestroyed();
            }
        } 
    }

   /**
    * Counts launches up to 10. The prompt shows when the count before incrementing was 4 (with
    * "Later") or 9 (with "Cancel"), or when levelIndex is 4 or 9.
    */
   private void maybeShowRatePrompt() {

        // Example: a stored 4 becomes 5 and the Later prompt shows; a stored 9 becomes 10, the
        // Cancel prompt shows, and later calls stop at the 10 check.
        int count = getRateCount();

        if (count >= 10) {

            return;

        }

        count++;

        setRateCount(count);

        if ((count - 1) == 4 || GameConstants.levelIndex == 4) {

            showRatePrompt(false);

        } else if ((count - 1) == 9 || GameConstants.levelIndex == 9) {

            showRatePrompt(true);

        }

    }

    /**
     * isCancel only picks the second button; Later and Cancel reach the same branch of
     * commandAction. With no timeout the alert stays until a command is chosen.
     */
    private void showRatePrompt(boolean isCancel) {

        Alert alert = new Alert(strings.getText("Rate Diamond Pick"));
        alert.setString(strings.getText("Why not rate it 5 stars in the store?"));
        alert.setCommandListener(this);
        alert.addCommand(rateAlertCommand);
        if (isCancel) {
            alert.addCommand(cancelCommand);
        } else {
            alert.addCommand(laterCommand);
        }
        alert.setTimeout(Alert.FOREVER);
        screens.showAlert(alert);
    }

    /**
     * Returns 0 when no record exists; otherwise returns the first byte, read as a signed value.
     */
    public static int getRateCount() {

        byte[] b = RecordStore.read("RateMyApp");
        int count = 0;
        if (b != null) {

            count = b[0];

        }
        return count;
    }

    public static void setRateCount(int count) {

        byte[] b = new byte[1];

        // The narrowing cast keeps only the low 8 bits; the counter values used here, up to 10,
        // fit.
        b[0] = (byte) count;

        RecordStore.write("RateMyApp", b);

    }
}
