package unnamed;

/**
 * A point moving along a straight line: the hook on the rope. {@code setLine} puts the point on
 * the line's start; {@code advance} moves it on in the line's direction, past the line's end if
 * need be.
 */
public final class ItemSlot {

    private int startX;
    private int startY;
    private int dirX;
    private int dirY;
    private int length;     // length of (dirX, dirY), 0 for a line of one point
    private int travelled;  // distance moved from the start, in pixels
    private int endX;
    private int endY;

    /**
     * Starts a line at (x1, y1) heading for (x2, y2), which becomes the end; the point goes to
     * (x1, y1).
     */
    public final void setLine(int x1, int y1, int x2, int y2) {
        startX = x1;
        startY = y1;
        dirX = x2 - x1;
        dirY = y2 - y1;
        // Example: from (0, 0) to (30, 40) gives length 50.
        length = isqrt(dirX * dirX + dirY * dirY);
        travelled = 0;
        endX = x2;
        // The end is only remembered; advance does not stop there.
        endY = y2;
    }

    /**
     * Remembers (x, y) as the end the hook returns to; the line itself is unchanged.
     */
    public final void setEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    /**
     * Moves the point {@code distance} pixels on in the line's direction.
     */
    public final void advance(int distance) {
        // A negative distance moves back; nothing bounds travelled.
        travelled += distance;
    }

    /**
     * Walks the point towards (x, y) along the line in whole steps of {@code step} pixels,
     * stopping before a step would pass it; so it ends within {@code step} pixels of the point's
     * projection on the line. A target behind the point does not move it.
     */
    public final void stepTowards(int x, int y, int step) {
        if (length == 0 || step <= 0) {
            return;
        }
        // Dot product over length is the distance ahead of the point along the line. With
        // direction (3, 4) and a target 10 pixels straight ahead, ahead is 10, and a step of 4
        // moves 8.
        final int ahead = ((x - getX()) * dirX + (y - getY()) * dirY) / length;
        if (ahead > 0) {
            travelled += ahead / step * step;
        }
    }

    public final int getX() {
        // start + dir * travelled / length, truncated towards zero; a line of one point always
        // gives its start.
        return length == 0 ? startX : startX + dirX * travelled / length;
    }

    public final int getY() {
        return length == 0 ? startY : startY + dirY * travelled / length;
    }

    public final int getEndX() {
        return endX;
    }

    public final int getEndY() {
        return endY;
    }

    /**
     * Integer square root (the largest r with r * r <= n).
     */
    private static int isqrt(int n) {
        // Newton's method counting down from n; it stops once an iterate no longer falls. n 2500
        // gives 50, n 2499 gives 49.
        if (n <= 0) {
            return 0;
        }
        int r = n;
        int next = (r + 1) >> 1;
        while (next < r) {
            r = next;
            next = (r + n / r) >> 1;
        }
        return r;
    }
}
