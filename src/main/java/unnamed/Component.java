package unnamed;

/**
 * Listener of an Event: told of every frame drawn and of the end of a non-looping animation.
 */
public interface Component {
    /**
     * Called once, after the last frame of a non-looping animation was drawn.
     */
    void onAnimEnd(Event animation);

    void onAnimFrame(Event animation);
}
