package unnamed;

/**
 * Offset provider fixed at the language holder's offset, read once when the object is built.
 */
public final class ScrollFloor implements OffsetProvider {

    int minScroll = GameConstants.languageHolder.getOffset();

    public final int getOffset() {
        return minScroll;
    }

    /**
     * Kind 1 tells Viewport not to subtract half the screen height.
     */
    public final int getKind() {
        return 1;
    }
}
