package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One component of a screen loaded by UiLoader: its id and its box in screen pixels, offset from
 * the origin of the screen or list that holds it.
 */
public class OffsetPoint {

    int id;
    /**
     * Relative to the holder; paint is given the resolved position.
     */
    int offsetX;
    int offsetY;
    int width;
    int height;

    /**
     * Draws the component with its box at (x, y); selected when it or its row has the focus.
     */
    void paint(Graphics g, int x, int y, boolean selected) {
    }

    /**
     * Places text inside the box once labels and fonts are known.
     */
    void layout() {
    }
}
