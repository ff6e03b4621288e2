package unnamed;

/**
 * Pan target of a level's opening: starts at scrollTop's offset, and Viewport.update moves it
 * down to scrollBottom's.
 */
public final class ScrollFloor implements OffsetProvider {

    int panOffset = GameConstants.scrollTop.getOffset();

    public final int getOffset() {
        return panOffset;
    }

    /**
     * Kind 1 tells Viewport not to subtract half the screen height.
     */
    public final int getKind() {
        return 1;
    }
}
