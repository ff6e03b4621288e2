/*
 * Static helpers for the game's integer maths and input: an approximate distance without square
 * roots, inclusive point-in-rectangle tests and a nine-point collision probe built on them, and
 * sine and cosine read from one quarter-wave table. It also holds Canvas game-action and raw key
 * checks, percent scaling and random ranges. beginOverlay and endOverlay share static fields
 * holding the colour and clip to restore. Each beginOverlay must therefore be followed by its
 * endOverlay before the next beginOverlay, or the first saved state is overwritten.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils
{
    private static Random random;
    private static int overlayColor;
    /**
     * Clip x, y, width and height, in that order, saved by beginOverlay for endOverlay.
     */
    private static int[] overlayClip = new int[4];

    static {
        random = new Random();
    }

    public static void sleep(int duration)
    {
        // An interrupted or failed sleep is swallowed, so the call may return early with no sign
        // of it.
        try {
            Thread.sleep(duration);
        } catch (Exception e) {
        }
    }

    /**
     * The larger absolute delta is weighted 246/256 and the smaller 102/256, and the shift applies
     * to the whole sum. Example: dx 3 and dy -4 give max 4 and min 3, so (984 + 306) >> 8 = 5.
     */
    public static int approxDistance(int dx, int dy)
    {
        if (dx < 0)
            dx = -dx;
        if (dy < 0)
            dy = -dy;
        int min, max;
        if (dx < dy) {
            min = dx;
            max = dy;
        } else {
            min = dy;
            max = dx;
        }
        // Roughly 0.96 * max + 0.4 * min, in 1/256 fixed point
        return (max << 8) + (max << 3) - (max << 4) - (max << 1)
            + (min << 7) - (min << 5) + (min << 3) - (min << 1) >> 8;
    }

    /**
     * Edges count as inside, so a width of rw spans rw + 1 columns: rx 0 with rw 10 contains px 10
     * but not px 11.
     */
    public static boolean rectContains(int rx, int ry, int rw, int rh, int px, int py)
    {
        if(px >= rx && px <= rx + rw && py >= ry && py <= ry + rh )
        {
           return true;
        }
        return false;
    }

    /**
     * One quarter of a wave serves the whole turn. The second quarter reads the table backwards
     * from half, and the last two quarters return the first two negated.
     */
    public static int sin(int angle)
    {
        if(angle > TrigTable.full)
        {
            angle = angle - ((angle/TrigTable.full)*TrigTable.full);
        }
        // Subtraction binds tighter than &, so this masks with size - 1; the modulo above has
        // already reduced angles greater than full.
        angle = angle & TrigTable.size - 1;
        if(angle < TrigTable.quarter)
        {
            return TrigTable.values[angle];
        }
        else if(angle < TrigTable.half)
        {
            return TrigTable.values[TrigTable.half - angle];
        }
        else if(angle < TrigTable.threeQuarter)
        {
            return -TrigTable.values[angle - TrigTable.half];
        }
        else
        {
            return -TrigTable.values[TrigTable.full - angle];
        }
    }

    /**
     * Cosine reads the same table shifted by a quarter: values[quarter - angle] first, with the
     * sign and reading direction changing at each quarter boundary.
     */
    public static int cos(int angle)
    {
        if(angle > TrigTable.full)
        {
            angle = angle - ((angle/TrigTable.full)*TrigTable.full);
        }
        angle = angle & TrigTable.size - 1;
        if(angle < TrigTable.quarter)
        {
            return TrigTable.values[TrigTable.quarter - angle];
        }
        else if(angle < TrigTable.half)
        {
            return -TrigTable.values[angle - TrigTable.quarter];
        }
        else if(angle < TrigTable.threeQuarter)
        {
            return -TrigTable.values[TrigTable.threeQuarter - angle];
        }
        else
        {
           return TrigTable.values[angle - TrigTable.threeQuarter];
        }
    }

   /**
    * Tests nine points of the target, its left, middle and right columns at top, middle and
    * bottom, and returns 1 at the first one inside the rectangle, else 2. Halves use >> 1, so a
    * width of 5 puts the middle column at targetX + 2. Only points are tested, so a target that
    * surrounds the rectangle with no sample point inside it returns 2.
    */
   public static int checkCollision(int rectX, int rectY, int rectWidth, int rectHeight, int targetX, int targetY,
                                     int targetWidth, int targetHeight)
   {
       System.out.println("difcsdoifcsdpfocsd[pfocds[fpos[depfsd[p");
       if (rectContains(rectX, rectY, rectWidth, rectHeight, targetX, targetY) || 
           rectContains(rectX, rectY, rectWidth, rectHeight, targetX, targetY + (targetHeight >> 1)) ||
           rectContains(rectX, rectY, rectWidth, rectHeight, targetX, targetY + targetHeight)) {
           System.out.println(" yes collision dertefas;ldkjfas;ldfkjas;flkjasd;lfjkas;d-----------1");
           return 1;
       } else {
           if (rectContains(rectX, rectY, rectWidth, rectHeight, targetX + (targetWidth >> 1), targetY) ||
               rectContains(rectX, rectY, rectWidth, rectHeight, targetX + (targetWidth >> 1), targetY + (targetHeight >> 1)) ||
               rectContains(rectX, rectY, rectWidth, rectHeight, targetX + (targetWidth >> 1), targetY + targetHeight)) {
               System.out.println(" yes collision dertefas;ldkjfas;ldfkjas;flkjasd;lfjkas;d-------------2");
               return 1;
           } else {
               if (rectContains(rectX, rectY, rectWidth, rectHeight, targetX + targetWidth, targetY) ||
                   rectContains(rectX, rectY, rectWidth, rectHeight, targetX + targetWidth, targetY + (targetHeight >> 1)) ||
                   rectContains(rectX, rectY, rectWidth, rectHeight, targetX + targetWidth, targetY + targetHeight)) {
                   System.out.println(" yes collision dertefas;ldkjfas;ldfkjas;flkjasd;lfjkas;d--------------3");
                   return 1;
               }
           }
       }
       return 2;
   }

   public static boolean isUp(int gameAction)
   {
       return gameAction == Canvas.UP;
   }

   public static boolean isDown(int gameAction)
   {
       return gameAction == Canvas.DOWN;
   }

   public static boolean isLeft(int gameAction)
   {
       return gameAction == Canvas.LEFT;
   }

   public static boolean isRight(int gameAction)
   {
       return gameAction == Canvas.RIGHT;
   }

   public static boolean isFire(int gameAction)
   {
       return gameAction == Canvas.FIRE;
   }

   /**
    * Raw key codes of the soft keys and the select key, as the emulated device sends them.
    */
   public static boolean isLeftSoftKey(int keyCode)
   {
       return keyCode == -6;
   }

   public static boolean isRightSoftKey(int keyCode)
   {
       return keyCode == -7;
   }

   public static boolean isActionKey(int keyCode)
   {
       return keyCode == -5;
   }

   /**
    * Grows value by percent (shrinks it for a negative percent): scale(360, -33) is 242.
    */
   public static int scale(int value, int percent)
   {
       // Integer division truncates toward zero: 360 * -33 = -11880 becomes -118, not -119.
       return value + value * percent / 100;
   }

   public static void scaleArray(int[] values, int percent)
   {
       for (int i = 0; i < values.length; i++) {
           values[i] = scale(values[i], percent);
       }
   }

   /**
    * Any whole number from min to max, both included.
    */
   public static int randomInRange(int min, int max)
   {
       // nextInt needs a positive bound, so max must be at least min; randomInRange(10, 10) always
       // gives 10.
       return min + random.nextInt(max - min + 1);
   }

   /**
    * Shades the area behind a popup by half and clips drawing to it; endOverlay restores the colour
    * and clip that were set before.
    */
   public static void beginOverlay(Graphics g, int x, int y, int width, int height)
   {
       // Colour and full clip are saved first because clipRect below only narrows the current
       // clip.
       overlayColor = g.getColor();
       overlayClip[0] = g.getClipX();
       overlayClip[1] = g.getClipY();
       overlayClip[2] = g.getClipWidth();
       overlayClip[3] = g.getClipHeight();
       g.clipRect(x, y, width, height);
       // One row of half-transparent black pixels (alpha in the top byte) is built once and
       // stamped once per line, height times.
       int[] row = new int[width];
       for (int i = 0; i < width; i++) {
           row[i] = 0x80000000;
       }
       Image shade = Image.createRGBImage(row, width, 1, true);
       for (int i = 0; i < height; i++) {
           g.drawImage(shade, x, y + i, Graphics.TOP | Graphics.LEFT);
       }
   }

   public static void endOverlay(Graphics g)
   {
       g.setColor(overlayColor);
       // setClip replaces the clip outright, undoing the clipRect applied in beginOverlay.
       g.setClip(overlayClip[0], overlayClip[1], overlayClip[2], overlayClip[3]);
   }
}
