package unnamed;

/**
 * One gate of a level, as read by {@code LevelLoader}.
 */
public final class LevelGate {

    /**
     * Assigned directly by the loader; the getters only read them.
     */
    public int y;
    public int move;
    public boolean moving;
    public int speed;

    /**
     * World y of the gate's rail.
     */
    public final int getY() {
        return y;
    }

    /**
     * Sideways move of the gate, in pixels of the 360-wide design screen.
     */
    public final int getMove() {
        return move;
    }

    /**
     * True when the gate moves from the start of the level and keeps moving after a diamond has
     * been thrown on from it.
     */
    public final boolean isMoving() {
        return moving;
    }

    /**
     * Speed of the throw made from this gate, in tenths of a pixel per tick.
     */
    public final int getSpeed() {
        return speed;
    }
}
