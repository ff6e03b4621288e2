package unnamed;

import java.util.Vector;

/**
 * One level of /diamond_level_50.
 * The loader's names come from an earlier naming; each feeds one getter:
 * setTimeLimit -> getFloorY (world y of the floor, the scroll length), totalTime -> getHeight
 * (world y of the player's rail), targetScore -> getSpeed (first throw speed),
 * setMoveLimit -> getRows, setStarRows -> getColumns (the diamond grid).
 */
public final class LevelData {

    public Vector items = new Vector();
    public Vector specialItems = new Vector();
    public Vector gates = new Vector();
    public int totalTime;
    public int targetScore;
    private int floorY;
    private int rows;
    private int columns;

    public final void setTimeLimit(int value) {
        floorY = value;
    }

    public final void setMoveLimit(int value) {
        rows = value;
    }

    public final void setStarRows(int value) {
        columns = value;
    }

    /**
     * The normal items ({@code LevelItem}).
     */
    public final Vector getItems() {
        return items;
    }

    /**
     * The special, fixed items ({@code LevelItemSpecial}).
     */
    public final Vector getSpecialItems() {
        return specialItems;
    }

    /**
     * The gates ({@code LevelGate}), lowest first.
     */
    public final Vector getGates() {
        return gates;
    }

    public final int getFloorY() {
        return floorY;
    }

    public final int getHeight() {
        return totalTime;
    }

    public final int getSpeed() {
        return targetScore;
    }

    public final int getRows() {
        return rows;
    }

    public final int getColumns() {
        return columns;
    }

    /**
     * Called once the loader has filled every field; nothing is derived from them, so there is
     * nothing left to do.
     */
    public final void finishSetup() {
    }
}
