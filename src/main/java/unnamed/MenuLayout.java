/*
 * Holds a menu's item, label and button Vectors with a base point, scroll offsets and a selected
 * index, exposed through plain accessors.
 */
package unnamed;

import java.util.Vector;

/**
 * Menu layout configuration.
 */
public final class MenuLayout {

    Vector items = new Vector();
    Vector labels = new Vector();
    Vector buttons = new Vector();
    int baseX;
    int baseY;
    private int scrollX;
    private int scrollY;
    private int selectedIndex;

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getBaseX() {
        return baseX;
    }

    public final int getScrollY() {
        return scrollY;
    }

    public final void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public final int getBaseY() {
        return baseY;
    }

    public final Vector getItems() {
        return items;
    }

    public final int getScrollX() {
        return scrollX;
    }

    public final void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public final Vector getLabels() {
        return labels;
    }

    public final Vector getButtons() {
        return buttons;
    }

    /**
     * Rescales scrollX, baseX and every button's offsetX by the height percentage, though they are
     * horizontal, and leaves scrollY and baseY alone. An 800-high screen gives a delta of 25, a
     * 480-high one -25, and each call rescales the current values again.
     */
    public final void rescaleForHeight() {
        int delta = 100 * (GameConstants.screenHeight - 640) / 640;
        scrollX = GameUtils.scale(scrollX, delta);
        baseX = GameUtils.scale(baseX, delta);
        for (int i = 0; i < buttons.size(); i++) {
            OffsetPoint btn = (OffsetPoint) buttons.elementAt(i);
            btn.offsetX = GameUtils.scale(btn.offsetX, delta);
        }
    }
}
