package unnamed;

/**
 * Quarter-wave sine table in whole degrees, read by {@code GameUtils.sin} and {@code cos}, and a
 * segment-rectangle test.
 */
public final class TrigTable {

    /**
     * Angle mask base: a power of two above 360, so {@code angle & (size - 1)} keeps 0..360.
     */
    public static final int size = 512;
    /**
     * Quadrant boundaries in degrees.
     */
    public static final int quarter = 90;
    public static final int half = 180;
    public static final int threeQuarter = 270;
    public static final int full = 360;

    /**
     * Fixed-point shift of the table: 1.0 is {@code 1 << shift} (1024).
     */
    public static final int shift = 10;

    /**
     * sin(0..90 degrees) * 1024, rounded.
     */
    public static final int[] values = {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
            1024
    };

    /**
     * True when the segment (x1, y1)-(x2, y2) touches the rectangle at (rx, ry) of size rw x rh:
     * an end lies inside it, or the segment crosses one of its edges. Edges are inclusive.
     */
    public static boolean intersects(int x1, int y1, int x2, int y2, int rx, int ry, int rw, int rh) {
        // If either end is inside the rectangle, it is a hit without any edge test.
        if (GameUtils.rectContains(rx, ry, rw, rh, x1, y1) || GameUtils.rectContains(rx, ry, rw, rh, x2, y2)) {
            return true;
        }
        // Both ends outside: the segment must cross an edge.
        final int right = rx + rw;
        // right and bottom are rx + rw and ry + rh, so rx 10 with rw 5 puts the right edge at x
        // 15, and that edge counts.
        final int bottom = ry + rh;
        // Tests the top, right, bottom and left edges in turn.
        return crosses(x1, y1, x2, y2, rx, ry, right, ry)
                || crosses(x1, y1, x2, y2, right, ry, right, bottom)
                || crosses(x1, y1, x2, y2, rx, bottom, right, bottom)
                || crosses(x1, y1, x2, y2, rx, ry, rx, bottom);
    }

    /**
     * Side of (px, py) relative to the directed line a-b: 1 left, -1 right, 0 on it.
     */
    private static int side(int ax, int ay, int bx, int by, int px, int py) {
        // The products are done in long so large coordinates do not overflow int. For example,
        // differences of 50000 give 2.5e9.
        final long cross = (long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax);
        return cross > 0 ? 1 : (cross < 0 ? -1 : 0);
    }

    private static boolean crosses(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        final int s1 = side(ax, ay, bx, by, cx, cy);
        final int s2 = side(ax, ay, bx, by, dx, dy);
        final int s3 = side(cx, cy, dx, dy, ax, ay);
        final int s4 = side(cx, cy, dx, dy, bx, by);
        // Each segment has its ends on different sides of the other's line. A zero against a sign
        // also counts, so touching at an end is a hit.
        if (s1 != s2 && s3 != s4) {
            return true;
        }
        // Collinear overlaps.
        return (s1 == 0 && between(ax, ay, bx, by, cx, cy))
                || (s2 == 0 && between(ax, ay, bx, by, dx, dy))
                || (s3 == 0 && between(cx, cy, dx, dy, ax, ay))
                || (s4 == 0 && between(cx, cy, dx, dy, bx, by));
    }

    /**
     * For a point on the line a-b: true when it lies within the segment's bounding box.
     */
    private static boolean between(int ax, int ay, int bx, int by, int px, int py) {
        // This is only called for a point already on the line, where the bounding box test is
        // enough.
        return px >= Math.min(ax, bx) && px <= Math.max(ax, bx)
                && py >= Math.min(ay, by) && py <= Math.max(ay, by);
    }
}
