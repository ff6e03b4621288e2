package unnamed;

import java.util.Vector;

/**
 * One level of /diamond_level_50: the world y of the floor (the scroll length) and of the
 * player's rail, the first throw speed, and the rows and columns of the diamond grid.
 */
public final class LevelData {

    /**
     * Public and filled directly by the loader; the getters return these same vectors, so callers
     * share them.
     */
    public Vector items = new Vector();
    public Vector specialItems = new Vector();
    public Vector gates = new Vector();
    public int playerY;
    public int speed;
    /**
     * floorY, rows and columns are set through setters; the other fields are assigned directly.
     */
    private int floorY;
    private int rows;
    private int columns;

    public final void setFloorY(int value) {
        floorY = value;
    }

    public final void setRows(int value) {
        rows = value;
    }

    public final void setColumns(int value) {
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

    public final int getPlayerY() {
        return playerY;
    }

    public final int getSpeed() {
        return speed;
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
