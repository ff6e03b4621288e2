package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads a .menuex screen. The file is UTF-8 text, one component per line; blank lines and lines
 * starting with '#' are skipped. Each line holds nine whitespace-separated integers or words:
 *
 *   id kind parent x y w h slot link
 *
 * id      component id, looked up with getComponent; the first line is the screen itself.
 * kind    screen (first line only; slot = background colour, -1 none), list (a UiScreen whose
 *         buttons are its rows), image (slot = image slot), text (a MenuItem label, slot = font
 *         slot, link = id of the row or button that draws it highlighted, -1 none), button
 *         (slot = image slot or -1 for a plain row, link = image slot of the selected look, -1
 *         draws a frame instead).
 * parent  id of the screen or list that holds it (-1 for the screen); parents come first.
 * x y w h the box, in design pixels from the parent's origin. Positions and boxes are scaled from
 *         the design size to the screen size; images keep their own size, centred in the box.
 * Numbers are decimal, or hex with a 0x prefix. Slots are ImageRegistry slots. Buttons and lists
 * are selectable in file order; the first is selected at the start.
 */
public final class UiLoader {

    private UiLoader() {
    }

    public static UiScreen loadScreen(byte[] data, int designW, int designH, int screenW,
            int screenH, boolean touch) throws IOException {
        // The UTF-8 decoding error is an IOException, like the format errors below.
        String text = new String(data, "UTF-8");
        Hashtable components = new Hashtable();
        UiScreen screen = null;
        int start = 0;
        while (start < text.length()) {
            // Lines end at '\n'. A '\r' before it is treated as whitespace by tokens.
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String[] f = tokens(text.substring(start, end));
            start = end + 1;
            // The '#' must begin the first token, and leading whitespace is allowed.
            if (f.length == 0 || f[0].startsWith("#")) {
                continue;
            }
            // Fields past the ninth are ignored.
            if (f.length < 9) {
                throw new IOException("menuex: nine fields needed");
            }
            String kind = f[1];
            OffsetPoint c;
            // The first component line has no parent lookup. Later lines find their parent among
            // components already read, so a parent must appear earlier. A parent id naming a
            // MenuItem fails the cast.
            UiScreen parent = screen == null ? null : (UiScreen) components.get(new Integer(number(f[2])));
            // slot and link are parsed for every kind, so all nine fields must be numbers. A bad
            // number throws NumberFormatException, not IOException.
            int slot = number(f[7]);
            int link = number(f[8]);
            if ("screen".equals(kind) || "list".equals(kind)) {
                UiScreen s = new UiScreen();
                // Every list shares this one table, so ids must be unique across the whole file.
                s.components = components;
                s.showFocus = !touch;
                // Only the first screen or list line becomes the screen and gets the background.
                // Later screen lines act as lists. If the first line is another kind, it fails
                // below with "no parent".
                if (screen == null) {
                    s.background = slot;
                    screen = s;
                }
                c = s;
            } else {
                MenuItem item = new MenuItem();
                if ("image".equals(kind)) {
                    item.kind = MenuItem.IMAGE;
                    item.image = ImageRegistry.getInstance().get(slot);
                } else if ("text".equals(kind)) {
                    item.kind = MenuItem.TEXT;
                    item.font = ImageRegistry.getInstance().getFont(slot);
                    item.link = link;
                } else if ("button".equals(kind)) {
                    item.kind = MenuItem.BUTTON;
                    if (slot >= 0) {
                        item.image = ImageRegistry.getInstance().get(slot);
                    }
                    if (link >= 0) {
                        item.selectedImage = ImageRegistry.getInstance().get(link);
                    }
                } else {
                    throw new IOException(new StringBuffer().append("menuex: unknown kind ").append(kind).toString());
                }
                c = item;
            }
            c.id = number(f[0]);
            // Integer scaling truncates: x 100 at design width 240 on a 176-wide screen gives 73.
            // A design size of 0 throws ArithmeticException.
            c.offsetX = number(f[3]) * screenW / designW;
            c.offsetY = number(f[4]) * screenH / designH;
            c.width = number(f[5]) * screenW / designW;
            c.height = number(f[6]) * screenH / designH;
            // A repeated id replaces the table entry, but the earlier component stays in its
            // parent.
            components.put(new Integer(c.id), c);
            if (c == screen) {
                screen.setBase(c.offsetX, c.offsetY);
            } else {
                if (parent == null) {
                    throw new IOException(new StringBuffer().append("menuex: no parent for ").append(c.id).toString());
                }
                // Lists and buttons are selectable. Images and text are not.
                parent.add(c, c instanceof UiScreen || "button".equals(kind));
                // Bases are absolute screen positions: the parent's base, which is already set
                // because parents come first, plus this offset.
                if (c instanceof UiScreen) {
                    ((UiScreen) c).setBase(parent.getList().baseX + c.offsetX,
                            parent.getList().baseY + c.offsetY);
                }
            }
        }
        if (screen == null) {
            throw new IOException("menuex: empty");
        }
        // Runs only once every component has been added.
        screen.layout();
        return screen;
    }

    /**
     * The component with the given id (a UiScreen or a MenuItem), or null.
     */
    public static Object getComponent(UiScreen screen, int id) {
        return screen.components.get(new Integer(id));
    }

    private static int number(String s) {
        // Only a lower-case "0x" counts. "0xFF0000" gives 16711680, and values above 0x7FFFFFFF
        // throw.
        if (s.startsWith("0x")) {
            return Integer.parseInt(s.substring(2), 16);
        }
        return Integer.parseInt(s);
    }

    private static String[] tokens(String line) {
        Vector v = new Vector();
        int i = 0;
        int n = line.length();
        while (i < n) {
            // Every character up to and including a space, tabs and '\r' among them, separates
            // tokens.
            while (i < n && line.charAt(i) <= ' ') {
                i++;
            }
            int begin = i;
            while (i < n && line.charAt(i) > ' ') {
                i++;
            }
            if (i > begin) {
                v.addElement(line.substring(begin, i));
            }
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }
}
