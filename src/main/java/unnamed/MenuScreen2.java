/*
 * Base for menu screens. paint draws a top background image, tiles a second one down to the
 * bottom, calls the subclass's paintContent, then draws the two soft-key labels. A left soft-key
 * press or a tap on the left label calls listener.perform(0), and the right ones call perform(1).
 * handleKey then always passes the game action to onAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MenuScreen2 {
   private BitmapFont font;
   public String leftLabel;
   public String rightLabel;
   public ActionHandler listener;

   public MenuScreen2(BitmapFont font, String leftLabel, String rightLabel, String title) {
      this.font = font;
      this.leftLabel = leftLabel;
      this.rightLabel = rightLabel;
   }

   protected abstract void paintContent(Graphics g);

   protected abstract void onAction(int gameAction);

   public final void paint(Graphics g) {
      this.font.setStyle(0);
      g.drawImage(GameConstants.menuBg1Image.getImage(), 0, 0, 0);
      int y = GameConstants.menuBg1Image.getImage().getHeight();
      // One extra row covers the remainder: screen 320, top image 80 and tile 64 give 240 / 64 + 1
      // = 4 rows, spanning y 80 to 336.
      int rows = (GameConstants.screenHeight - GameConstants.menuBg1Image.getImage().getHeight()) / GameConstants.menuBg2Image.getImage().getHeight() + 1;

      for(int row = 0; row < rows; ++row) {
         g.drawImage(GameConstants.menuBg2Image.getImage(), 0, y, 0);
         y += GameConstants.menuBg2Image.getImage().getHeight();
      }

      this.paintContent(g);
      GameConstants.smallFont.setStyle(0);
      GameConstants.smallFont.drawString(g, this.leftLabel, GameConstants.leftLabelX, GameConstants.softLabelY, Graphics.TOP | Graphics.LEFT);
      GameConstants.smallFont.drawString(g, this.rightLabel, GameConstants.rightLabelX, GameConstants.softLabelY, Graphics.TOP | Graphics.LEFT);
   }

   public void handleKey(int keyCode, int gameAction) {
      if(this.listener != null) {
         if(GameUtils.isLeftSoftKey(keyCode)) {
            this.listener.perform(0);
         } else if(GameUtils.isRightSoftKey(keyCode)) {
            this.listener.perform(1);
         }
      }

      // Runs even after a soft key, so subclasses see every game action.
      this.onAction(gameAction);
   }

   public boolean handlePointer(int x, int y) {
      // Each label's hit box reaches 25 pixels above the label and is widened for easier tapping;
      // the right box also extends 25 pixels left. Returns true only when a listener handled the
      // tap.
      if(GameUtils.rectContains(GameConstants.leftLabelX, GameConstants.softLabelY - 25, GameConstants.bigFont.stringWidth(this.leftLabel) + 25, GameConstants.bigFont.stringHeight(this.leftLabel) + 50, x, y)) {
         if(this.listener != null) {
            this.listener.perform(0);
            return true;
         }
      } else if(GameUtils.rectContains(GameConstants.rightLabelX - 25, GameConstants.softLabelY - 25, GameConstants.bigFont.stringWidth(this.rightLabel) + 50, GameConstants.bigFont.stringHeight(this.rightLabel) + 50, x, y) && this.listener != null) {
         this.listener.perform(1);
         return true;
      }

      return false;
   }
}
