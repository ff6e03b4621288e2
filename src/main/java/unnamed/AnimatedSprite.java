package unnamed;

/**
 * The animations of one Theme, each as its own Event.
 */
public final class AnimatedSprite {
    private final Event[] animations;

    public AnimatedSprite(Theme theme) {
        // One Event per theme animation, made once; every caller gets the same objects, so frame
        // position and done state are shared.
        animations = new Event[theme.animationCount()];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = new Event(theme, i);
        }
    }

    public final Event getAnimation(int index) {
        return animations[index];
    }
}
