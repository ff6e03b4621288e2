package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A screen or list loaded by UiLoader. Its MenuLayout holds the components (items), the text
 * labels (labels) and the selectable components (buttons); baseX/baseY are its origin on the
 * screen and the selected index is the id of the selected button. A selected button that is
 * itself a list takes the keys and taps meant for its rows.
 */
public final class UiScreen extends OffsetPoint {

    private final MenuLayout list = new MenuLayout();
    /** Every component of the file by id, shared by the screen and its lists. */
    Hashtable components;
    /** Background colour, or -1 for none. */
    int background = -1;
    /** False on touch screens until the first key or tap, so no selection shows. */
    boolean showFocus;
    private ActionHandler listener;
    private OffsetPoint pressed;

    UiScreen() {
        // -1 means nothing is selected. add replaces it with the first selectable id.
        list.setSelectedIndex(-1);
    }

    public final MenuLayout getList() {
        return list;
    }

    /**
     * Keys fire onOptionSelected(id), taps fire onOptionTapped(id), with the id of the button or
     * list row.
     */
    public final void setListener(ActionHandler listener) {
        this.listener = listener;
        for (int i = 0; i < list.buttons.size(); i++) {
            Object c = list.buttons.elementAt(i);
            if (c instanceof UiScreen) {
                ((UiScreen) c).setListener(listener);
            }
        }
    }

    /**
     * Lays the labels out again, with the fonts the screen already holds.
     */
    public final void refresh() {
        layout();
    }

    final void layout() {
        for (int i = 0; i < list.items.size(); i++) {
            ((OffsetPoint) list.items.elementAt(i)).layout();
        }
    }

    final void add(OffsetPoint c, boolean selectable) {
        list.items.addElement(c);
        // A text label goes in labels as well as in items.
        if (c instanceof MenuItem && ((MenuItem) c).kind == MenuItem.TEXT) {
            list.labels.addElement(c);
        }
        if (selectable) {
            // The selected index holds a component id, not a position. The first selectable
            // component becomes the selection.
            if (list.buttons.isEmpty()) {
                list.setSelectedIndex(c.id);
            }
            list.buttons.addElement(c);
        }
    }

    final void setBase(int x, int y) {
        list.baseX = x;
        list.baseY = y;
    }

    public final void paint(Graphics g) {
        paint(g, list.baseX, list.baseY, showFocus);
    }

    /**
     * x and y are not used. Each screen paints at its own base, since bases are absolute.
     */
    final void paint(Graphics g, int x, int y, boolean selected) {
        if (background != -1) {
            g.setColor(background);
            g.fillRect(list.baseX, list.baseY, width, height);
        }
        int sel = list.getSelectedIndex();
        for (int i = 0; i < list.items.size(); i++) {
            OffsetPoint c = (OffsetPoint) list.items.elementAt(i);
            // A text label lights up with the row or button that its link names.
            boolean on = c.id == sel
                    || (c instanceof MenuItem && ((MenuItem) c).link == sel);
            // Highlighting shows only when this screen itself is shown selected, so an unselected
            // list shows no row highlight.
            c.paint(g, list.baseX + c.offsetX, list.baseY + c.offsetY, selected && on);
        }
    }

    /**
     * Returns null when the selected id matches no button, such as -1 on a list with no buttons.
     */
    private OffsetPoint selected() {
        int sel = list.getSelectedIndex();
        for (int i = 0; i < list.buttons.size(); i++) {
            OffsetPoint c = (OffsetPoint) list.buttons.elementAt(i);
            if (c.id == sel) {
                return c;
            }
        }
        return null;
    }

    private OffsetPoint hit(int x, int y) {
        for (int i = 0; i < list.buttons.size(); i++) {
            OffsetPoint c = (OffsetPoint) list.buttons.elementAt(i);
            // width - 1 and height - 1 keep the box to width by height pixels if rectContains
            // counts both far edges.
            if (GameUtils.rectContains(list.baseX + c.offsetX, list.baseY + c.offsetY,
                    c.width - 1, c.height - 1, x, y)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Arrows move the selection, wrapping; the fire action or the select key fires the selected
     * button through onOptionSelected.
     */
    public final void handleInput(int keyCode, int gameAction) {
        showFocus = true;
        OffsetPoint c = selected();
        // A selected list takes every key, so the arrows move within it rather than to the next
        // button here.
        if (c instanceof UiScreen) {
            ((UiScreen) c).handleInput(keyCode, gameAction);
            return;
        }
        int n = list.buttons.size();
        if (n == 0) {
            return;
        }
        // i is -1 with nothing selected. Up then picks the last button, and down picks the first.
        int i = list.buttons.indexOf(c);
        if (GameUtils.isUp(gameAction) || GameUtils.isLeft(gameAction)) {
            i = i <= 0 ? n - 1 : i - 1;
            list.setSelectedIndex(((OffsetPoint) list.buttons.elementAt(i)).id);
        } else if (GameUtils.isDown(gameAction) || GameUtils.isRight(gameAction)) {
            // Wraps around, so with n 3 and i 2 it goes to 0.
            i = (i + 1) % n;
            list.setSelectedIndex(((OffsetPoint) list.buttons.elementAt(i)).id);
        } else if (c != null && listener != null
                && (GameUtils.isFire(gameAction) || GameUtils.isActionKey(keyCode))) {
            listener.onOptionSelected(c.id);
        }
    }

    /**
     * A press selects the button under it; releasing on the same button fires onOptionTapped.
     */
    public final void pointerPressed(int x, int y) {
        showFocus = true;
        // A tap outside all buttons keeps the selection and arms nothing.
        pressed = hit(x, y);
        if (pressed != null) {
            list.setSelectedIndex(pressed.id);
            // Coordinates are absolute, so a nested list does its own hit test on the same point.
            if (pressed instanceof UiScreen) {
                ((UiScreen) pressed).pointerPressed(x, y);
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        if (pressed instanceof UiScreen) {
            ((UiScreen) pressed).pointerDragged(x, y);
        } else if (pressed != null && hit(x, y) != pressed) {
            // Dragged off the button: the release will not fire it.
            pressed = null;
        }
    }

    public final void pointerReleased(int x, int y) {
        OffsetPoint c = pressed;
        // Cleared before dispatch, so every release ends the gesture, even a release off the
        // button.
        pressed = null;
        if (c instanceof UiScreen) {
            ((UiScreen) c).pointerReleased(x, y);
        } else if (c != null && listener != null && hit(x, y) == c) {
            listener.onOptionTapped(c.id);
        }
    }
}
