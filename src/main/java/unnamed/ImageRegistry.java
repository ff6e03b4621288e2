package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Numbered slots holding the loaded images, and the picker font of the language screen.
 */
public final class ImageRegistry {
    private static ImageRegistry instance;
    private static Canvas canvas;
    /**
     * Keyed by Integer slot; values are Images or BitmapFonts, read back with the matching getter.
     */
    private final Hashtable slots = new Hashtable();

    public static ImageRegistry getInstance() {
        if (instance == null) {
            instance = new ImageRegistry();
        }
        return instance;
    }

    /**
     * Makes the slots if they are not there yet.
     */
    public static void initialize() {
        getInstance();
    }

    /**
     * Keeps the canvas whose size loadImage scales to.
     */
    public static void bind(Canvas screen) {
        canvas = screen;
    }

    /**
     * A null value empties the slot.
     */
    public final void set(int slot, Object value) {
        if (value == null) {
            slots.remove(new Integer(slot));
        } else {
            slots.put(new Integer(slot), value);
        }
    }

    public final Image get(int slot) {
        // An empty slot gives null; a slot holding a font, read here, throws ClassCastException.
        return (Image) slots.get(new Integer(slot));
    }

    public final BitmapFont getFont(int slot) {
        return (BitmapFont) slots.get(new Integer(slot));
    }

    /**
     * Loads /name.png, drawn for a 240x400 screen: a width of 240 or a height of 400 scales that
     * side to the bound canvas, -1 keeps it. Returns null when the image cannot be read.
     */
    public static Image loadImage(String name, int designWidth, int designHeight) {
        try {
            Image image = Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
            // Example: a 120-wide image drawn for 240 on a 480-wide canvas becomes 240 wide.
            // Unless both sizes are -1, the canvas must be bound first or the call gives null.
            int w = designWidth == -1 ? image.getWidth() : image.getWidth() * canvas.getWidth() / designWidth;
            int h = designHeight == -1 ? image.getHeight() : image.getHeight() * canvas.getHeight() / designHeight;
            // At an unchanged size the image is returned as read, without copying pixels.
            if (w == image.getWidth() && h == image.getHeight()) {
                return image;
            }
            int[] source = new int[image.getWidth() * image.getHeight()];
            image.getRGB(source, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            int[] scaled = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Nearest neighbour: each target pixel takes the source pixel at the same
                    // proportional place.
                    scaled[y * w + x] = source[(y * image.getHeight() / h) * image.getWidth() + x * image.getWidth() / w];
                }
            }
            // Alpha is kept.
            return Image.createRGBImage(scaled, w, h, true);
        } catch (Exception e) {
            // Any failure, a missing file or a scaled side of 0 among them, is printed and gives
            // null.
            e.printStackTrace();
            return null;
        }
    }
}
