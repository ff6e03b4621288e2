/*
 * Wraps the text once at construction and shows it through a clipped window no taller than the
 * text. scroll is a pixel offset that scrollBy clamps to 0..textHeight - height. Keys move it a
 * line at a time and drags move it by the finger's distance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text wrapped to a width and shown in a window of at most the given height, scrolled by the up
 * and down keys or by dragging. The marker image rides the right edge while there is more text
 * than fits.
 */
public final class WheelMenu {
    private final BitmapFont font;
    private final Vector lines;
    private final int width;
    private int height;
    private final Image marker;
    private final int anchor;
    private int scroll;
    private int lastY;

    public WheelMenu(String text, BitmapFont font, int width, int height, Image marker, int anchor) {
        this.font = font;
        this.width = width;
        this.marker = marker;
        this.anchor = anchor;
        lines = font.wrap(text, width);
        // Capping the window at the text height keeps scrollBy's upper bound at zero or above.
        this.height = Math.min(height, textHeight());
    }

    private int textHeight() {
        return lines.size() * font.getLineHeight();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Sets the height of the window the text is shown in.
     */
    public final void setHeight(int height) {
        this.height = height;
        // Re-clamps scroll for the new height; a height above the text height makes the bound
        // negative, and max then gives 0.
        scrollBy(0);
    }

    private void scrollBy(int delta) {
        scroll = Math.max(0, Math.min(scroll + delta, textHeight() - height));
    }

    public final void paintText(Graphics g, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        for (int i = 0; i < lines.size(); i++) {
            int lineY = y + i * font.getLineHeight() - scroll;
            // Draws only lines that overlap the window, partly visible ones included.
            if (lineY + font.getLineHeight() > y && lineY < y + height) {
                String line = (String) lines.elementAt(i);
                int lineX = (anchor & Graphics.HCENTER) != 0 ? x + (width - font.stringWidth(line) >> 1) : x;
                font.drawString(g, line, lineX, lineY, 0);
            }
        }
        // Restores the caller's clip before the marker, which is drawn past the window's right
        // edge.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        if (textHeight() > height && marker != null) {
            // Marker top runs from y to y + height - marker height; height 60, marker 10, scroll
            // 30 of 60 gives y + 25.
            g.drawImage(marker, x + width, y + (height - marker.getHeight()) * scroll / (textHeight() - height), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void keyPressed(int gameAction) {
        if (GameUtils.isUp(gameAction)) {
            scrollBy(-font.getLineHeight());
        } else if (GameUtils.isDown(gameAction)) {
            scrollBy(font.getLineHeight());
        }
    }

    public final void pointerPressed(int x, int y) {
        lastY = y;
    }

    public final void pointerDragged(int x, int y) {
        // Moving the finger up scrolls forward by the same distance.
        scrollBy(lastY - y);
        lastY = y;
    }
}
