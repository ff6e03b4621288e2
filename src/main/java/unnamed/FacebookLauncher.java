/*
 * Shows a Facebook prompt screen and handles its two exit actions. init loads four images into
 * ImageRegistry slots 0 to 3, builds the menu from "/facebook.menuex" scaled from 240x320 to the
 * screen size, attaches a listener and switches the canvas to state 37. Both actions save the
 * incremented likeCount under "liked" and end the MIDlet; one first asks the platform to open a
 * web page.
 */
package unnamed;

import com.garlevel.diamond.view.DiamondMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class FacebookLauncher {
   public static UiScreen menu;
   public static int likeCount;

   public static void init() {
      GameConstants.appOnFbLikeImage.load();
      GameConstants.cancelImage.load();
      GameConstants.fbLikeImage.load();
      GameConstants.cancelSelectionImage.load();
      ImageRegistry.getInstance().set(0, GameConstants.appOnFbLikeImage.getImage());
      ImageRegistry.getInstance().set(1, GameConstants.cancelImage.getImage());
      ImageRegistry.getInstance().set(2, GameConstants.fbLikeImage.getImage());
      ImageRegistry.getInstance().set(3, GameConstants.cancelSelectionImage.getImage());

      try {
         menu = UiLoader.loadScreen(Theme.readFile("/facebook.menuex"), 240, 320, GameConstants.screenWidth, GameConstants.screenHeight, GameCanvas.touchUsed);
      } catch (Exception error) {
         error.printStackTrace();
      }

      menu.setListener(new FacebookMenuListener());
      GameCanvas.setState(37);
   }

   public static void likeAndOpenFacebook() {
        // Pre-increment stores the new count, so a count of 0 is saved as "1".
        RecordStore.write("liked", Integer.toString(++likeCount).getBytes());

        try {
            DiamondMidlet.instance.platformRequest("http://m.facebook.com/examplestudio");
            likeCount = 9;
        } catch (ConnectionNotFoundException error) {
            error.printStackTrace();
        }

        DiamondMidlet.instance.notifyDestroyed();
   }

   public static void likeAndExit() {
      RecordStore.write("liked", Integer.toString(++likeCount).getBytes());
      DiamondMidlet.instance.notifyDestroyed();
   }

}
