package unnamed;

/**
 * Something the {@code Viewport} can follow: a world y offset and how to use it.
 */
public interface OffsetProvider {

    /**
     * World y the camera should go to.
     */
    int getOffset();

    /**
     * 0: the camera centres the offset on screen; any other kind puts it at the screen top.
     */
    int getKind();
}
