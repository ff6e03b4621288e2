package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A leaf component of a loaded screen: an image, a text label or a button. Images are drawn at
 * their own size, centred in the box; text is drawn left-aligned and centred vertically.
 */
public final class MenuItem extends OffsetPoint {

    static final int IMAGE = 0;
    static final int TEXT = 1;
    static final int BUTTON = 2;

    int kind;
    /** Id of the button whose selection draws this text highlighted, or -1. */
    int link = -1;
    Image image;
    /** Button look when selected; null draws a frame instead. */
    Image selectedImage;
    BitmapFont font;
    private String label = "";
    private int textY;

    public final void setLabel(String label) {
        // A null label becomes empty, so measuring and drawing never see null.
        this.label = label == null ? "" : label;
        layout();
    }

    final void layout() {
        if (font != null) {
            // height and font must be set first; every string is one font line high, so textY is
            // the same for any label.
            textY = (height - font.stringHeight(label)) / 2;
        }
    }

    final void paint(Graphics g, int x, int y, boolean selected) {
        if (kind == TEXT) {
            if (font != null) {
                // Selected text uses the font's second style, and style 0 is put back so the next
                // user of the font starts plain.
                font.setStyle(selected ? 1 : 0);
                font.drawString(g, label, x, y + textY, 0);
                font.setStyle(0);
            }
            return;
        }
        Image shown = selected && selectedImage != null ? selectedImage : image;
        int fx = x;
        int fy = y;
        int fw = width;
        int fh = height;
        if (shown != null) {
            fw = shown.getWidth();
            fh = shown.getHeight();
            // Centred at its own size; an image larger than the box spills past it.
            fx = x + (width - fw) / 2;
            fy = y + (height - fh) / 2;
            g.drawImage(shown, fx, fy, Graphics.TOP | Graphics.LEFT);
        } else if (kind == BUTTON && selected) {
            // A selected button with no image at all gets a filled box before its frame.
            g.setColor(0x404080);
            g.fillRect(x, y, width, height);
        }
        if (kind == BUTTON && selected && selectedImage == null) {
            g.setColor(0xFFD000);
            // drawRect with w + 1 by h + 1 covers w + 2 by h + 2 pixels, one pixel outside the
            // shown box on each side.
            g.drawRect(fx - 1, fy - 1, fw + 1, fh + 1);
        }
    }
}
