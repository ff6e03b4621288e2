package unnamed;

/**
 * One diamond entry of a level, as read by {@code LevelLoader}: its diamond.GT frame, its grid
 * cell and its order value.
 */
public class LevelItem {

    public int imageId;
    /**
     * x and y hold the grid column and row, not pixels.
     */
    public int x;
    public int y;
    public int order;

    /**
     * The diamond.GT frame drawn for this item.
     */
    public final int getImageId() {
        return imageId;
    }

    public final int getColumn() {
        return x;
    }

    public final int getRow() {
        return y;
    }

    /**
     * Sort key of the item (ascending).
     */
    public final int getOrder() {
        return order;
    }
}
