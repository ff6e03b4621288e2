package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A diamond on the board: its grid cell, its world position and its state. The camera can follow
 * it: its offset is its y, centred on screen (kind 0).
 */
public final class PlacedItem implements OffsetProvider {

    /**
     * diamond.GT frame drawn in the cell a picked diamond left empty.
     */
    private static final int EMPTY_FRAME = 7;

    /**
     * diamond.GT animation drawn behind an active diamond (a glow).
     */
    private static final int GLOW_ANIMATION = 0;

    /**
     * The grid cell never changes; x and y are the world position, which does.
     */
    private final int column;
    private final int row;
    private int x;
    private int y;
    /**
     * Where the empty-cell frame is drawn once the diamond is picked.
     */
    private int startX;
    private int startY;
    private int imageId;
    /**
     * active marks a takeable diamond; lost, delivered and grabbed each stop it being drawn on the
     * board.
     */
    private boolean active;
    /**
     * Only stored and read here; paint does not look at it.
     */
    private boolean fixed;
    private boolean grabbed;
    private boolean lost;
    private boolean delivered;
    private boolean sparkle;

    public PlacedItem(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /**
     * True when some item of {@code placed} already sits in the grid cell of {@code item}.
     */
    public static boolean isOccupied(Vector placed, PlacedItem item) {
        // Compares cells only, so an item can be checked before it is added; an item already in
        // the list matches itself.
        for (int i = 0; i < placed.size(); i++) {
            final PlacedItem other = (PlacedItem) placed.elementAt(i);
            if (other.column == item.column && other.row == item.row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the diamond in its place on the board: nothing once it is lost, delivered or on the
     * hook; an active (takeable) diamond over its glow.
     */
    public final void paint(Graphics g, AnimatedSprite sprite, Theme sheet) {
        // Its empty cell is drawn separately, by paintPicked.
        if (lost || delivered || grabbed) {
            return;
        }
        if (active) {
            // Glow first, so the diamond draws over it.
            ScreenClip.drawAnimatedIfVisible(g, GLOW_ANIMATION, x, y, sprite);
        }
        ScreenClip.drawIfInView(g, imageId, x, y, sheet);
    }

    /**
     * Draws the empty cell a picked (taken or knocked down) diamond came from.
     */
    public final void paintPicked(Graphics g, Theme sheet) {
        // Drawn at the start position, not the current one.
        ScreenClip.drawIfInView(g, EMPTY_FRAME, startX, startY, sheet);
    }

    public final int getOffset() {
        // The current world y; kind 0 makes the camera centre it.
        return y;
    }

    public final int getKind() {
        return 0;
    }

    public final int getImageId() {
        return imageId;
    }

    public final void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setStartX(int startX) {
        this.startX = startX;
    }

    public final void setStartY(int startY) {
        this.startY = startY;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isFixed() {
        return fixed;
    }

    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public final boolean isGrabbed() {
        return grabbed;
    }

    public final void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }

    public final boolean isLost() {
        return lost;
    }

    public final void setLost(boolean lost) {
        this.lost = lost;
    }

    public final boolean isDelivered() {
        return delivered;
    }

    public final void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public final boolean hasSparkle() {
        return sparkle;
    }

    public final void setSparkle(boolean sparkle) {
        this.sparkle = sparkle;
    }
}
