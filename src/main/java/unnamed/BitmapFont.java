package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Font drawn from a .GT sheet: frame i is the glyph of charset.charAt(i) in style 0, and frame
 * charset.length() + i the same glyph in style 1. A glyph frame is as wide as its advance and as
 * high as the line. A character outside the charset advances by a third of the line.
 */
public final class BitmapFont {
    private final Theme sheet = new Theme();
    private final String charset;
    private final int height;
    private int style;

    public BitmapFont(byte[] data, String charset, boolean withImage) {
        this.charset = charset;
        sheet.parse(data, withImage);
        // Line height is that of frame 0, the first glyph.
        height = sheet.frameHeight(0);
    }

    /**
     * Style 1 picks the second set of glyphs, where the sheet has one.
     */
    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Distance from one wrapped line to the next.
     */
    public final int getLineHeight() {
        return height + 2;
    }

    /**
     * Every string is one line high; the text is not measured.
     */
    public final int stringHeight(String text) {
        return height;
    }

    public final int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    private int charWidth(char c) {
        int index = charset.indexOf(c);
        // Widths come from the style-0 frames, so style-1 glyphs advance by the same amounts.
        return index < 0 ? height / 3 : sheet.frameWidth(index);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        // Bottom and baseline anchors both lift the text by the full line height; there is no
        // separate baseline.
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= height;
        }
        // Style 1 applies only when the sheet holds two full glyph sets; with a 40-character
        // charset and 80 frames, style 1 draws from frame 40, and with fewer than 80 frames style
        // 0 is drawn.
        int offset = sheet.frameCount() >= charset.length() << 1 ? style * charset.length() : 0;
        for (int i = 0; i < text.length(); i++) {
            int index = charset.indexOf(text.charAt(i));
            // Characters outside the charset draw nothing but still advance.
            if (index >= 0) {
                sheet.draw(g, offset + index, x, y, 0);
            }
            x += charWidth(text.charAt(i));
        }
    }

    /**
     * Lines that text breaks into at spaces so that each fits width.
     */
    public final int countLines(String text, int width, int maxLines) {
        // Empty text still counts as one line.
        return wrap(text, width).size();
    }

    /**
     * Draws the lines of text wrapped to w from y down, each placed by the horizontal part of
     * anchor within x..x+w.
     */
    public final void drawWrapped(Graphics g, String text, int x, int y, int w, int h, int anchor) {
        Vector lines = wrap(text, w);
        // Stops at the first line that would end below y + h; lines here are spaced by the glyph
        // height, with no extra gap.
        for (int i = 0; i < lines.size() && (i + 1) * height <= h; i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                // The shift binds looser than the minus, so this is (w - width) / 2: a 60-wide
                // line in w 100 starts 20 in.
                lineX += w - stringWidth(line) >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                lineX += w - stringWidth(line);
            }
            drawString(g, line, lineX, y + i * height, 0);
        }
    }

    /**
     * Splits at each single space, so two spaces in a row give an empty word. A word wider than
     * width gets a line of its own and is not broken. Always returns at least one line.
     */
    final Vector wrap(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // Breaks only when the line already has text, so the first word of a line always stays
            // on it.
            if (line.length() > 0 && stringWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            // Skips the space; a trailing space ends the loop without adding an empty word.
            start = end + 1;
        }
        lines.addElement(line.toString());
        return lines;
    }
}
