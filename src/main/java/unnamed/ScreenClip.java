/*
 * Draws a theme frame, an animation, a line or an image only when its y, minus the viewport
 * offset, falls within the screen height. The x and y passed to the draw calls are the unshifted
 * values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Visibility is tested on the y axis only, as screen y equals world y minus the viewport scroll
 * offset.
 */
public final class ScreenClip {
   public static void drawIfInView(Graphics g, int frame, int x, int y, Theme theme) {
      // Lower bound is -diamondHeight, not 0, so an item whose top has scrolled up to diamondHeight pixels above
      // the screen still draws.
      if(y - GameConstants.viewport.getOffset() > -GameConstants.diamondHeight && y - GameConstants.viewport.getOffset() < GameConstants.screenHeight) {
         theme.draw(g, frame, x, y, 0);
      }

   }

   public static void drawLineIfVisible(Graphics g, int x1, int y1, int x2, int y2) {
      // && binds tighter than ||, so y1 on screen is enough by itself, while the y2 test also
      // needs both x values inside the screen: offset 100, y1 50, y2 150 and x 300 on a 240-wide
      // screen is skipped.
      if(y1 - GameConstants.viewport.getOffset() > 0 && y1 - GameConstants.viewport.getOffset() < GameConstants.screenHeight || y2 - GameConstants.viewport.getOffset() > 0 && y2 - GameConstants.viewport.getOffset() < GameConstants.screenHeight && x1 > 0 && x2 > 0 && x1 < GameConstants.screenWidth && x2 < GameConstants.screenWidth) {
         g.drawLine(x1, y1, x2, y2);
         GameScreen.drawPath(g, x1, y1, x2, y2);
      }

   }

   public static void drawEntryIfVisible(Graphics g, Theme theme, int frame, int x, int y) {
      // Bounds are strict: with offset 100, y 100 gives 0 and is skipped. Theme frame 7 is drawn
      // whatever frame is passed.
      if(y - GameConstants.viewport.getOffset() > 0 && y - GameConstants.viewport.getOffset() < GameConstants.screenHeight) {
         theme.draw(g, 7, x, y, 0);
      }

   }

   public static void drawSpriteIfVisible(Graphics g, Theme theme, int frame, int x, int y) {
      if(y - GameConstants.viewport.getOffset() > 0 && y - GameConstants.viewport.getOffset() < GameConstants.screenHeight) {
         theme.draw(g, frame, x, y, 0);
      }

   }

   public static void drawAnimatedIfVisible(Graphics g, int frame, int x, int y, AnimatedSprite sprite) {
      if(y - GameConstants.viewport.getOffset() > 0 && y - GameConstants.viewport.getOffset() < GameConstants.screenHeight) {
         // Always draws the sprite's animation 0.
         sprite.getAnimation(0).draw(g, x, y, 0, true);
      }

   }

   public static void drawImageIfVisible(Graphics g, Image image, int x, int y, int anchor) {
      // Drawn if either the top or the bottom edge is on screen, at x 0 with a top-left anchor,
      // whatever x and anchor are passed.
      if(y + image.getHeight() - GameConstants.viewport.getOffset() > 0 && y + image.getHeight() - GameConstants.viewport.getOffset() < GameConstants.screenHeight || y - GameConstants.viewport.getOffset() > 0 && y - GameConstants.viewport.getOffset() < GameConstants.screenHeight) {
         g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
      }

   }

}
