package unnamed;

/**
 * One gate of a level, as read by {@code LevelLoader}.
 */
public final class LevelGate {

    public int id;
    public int row;
    public boolean open;
    public int color;

    /**
     * World y of the gate's rail.
     */
    public final int getScore() {
        return id;
    }

    /**
     * Sideways move of the gate, in pixels of the 360-wide design screen.
     */
    public final int getStars() {
        return row;
    }

    /**
     * True when the gate moves from the start of the level.
     */
    public final boolean isUnlocked() {
        return open;
    }

    /**
     * True when the gate keeps moving after a diamond has been thrown on from it.
     */
    public final boolean staysOpen() {
        return open;
    }

    /**
     * Speed of the throw made from this gate, in tenths of a pixel per tick.
     */
    public final int getSpeed() {
        return color;
    }
}
