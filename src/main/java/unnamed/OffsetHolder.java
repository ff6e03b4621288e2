package unnamed;

/**
 * Simple offset holder.
 */
public final class OffsetHolder implements OffsetProvider {

    private int offset;

    public OffsetHolder() {
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * Stores the input minus screen height.
     */
    public final void setOffset(int value) {
        // Stores value - screenHeight, so a value equal to the screen height gives 0.
        offset = value - GameConstants.screenHeight;
    }

    /**
     * Always reports kind 1.
     */
    public final int getKind() {
        return 1;
    }
}
