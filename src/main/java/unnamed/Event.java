package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One animation of a Theme. Each draw shows the current frame and moves on to the next; at the end
 * a looping draw starts over, a non-looping one keeps showing the last frame, is done and tells its
 * listener once.
 */
public final class Event {
    private final Theme theme;
    private final short[] frames;
    private int index;
    private boolean done;
    private int id;
    private Component listener;

    public Event(Theme theme, int animation) {
        this.theme = theme;
        this.frames = theme.animation(animation);
    }

    public Event(Theme theme, int animation, int id) {
        this(theme, animation);
        this.id = id;
    }

    public final void draw(Graphics g, int x, int y, int transform, boolean loop) {
        // Draws before advancing, so the first draw after reset shows frame 0.
        theme.draw(g, frames[index], x, y, transform);
        // Once done, draws keep showing the last frame without calling the listener.
        if (done) {
            return;
        }
        // Called before the index moves on, so the listener sees the frame just drawn.
        if (listener != null) {
            listener.onAnimFrame(this);
        }
        if (++index < frames.length) {
            return;
        }
        if (loop) {
            index = 0;
            return;
        }
        index = frames.length - 1;
        done = true;
        if (listener != null) {
            listener.onAnimEnd(this);
        }
    }

    /**
     * Starts the animation over, so it can end and notify again.
     */
    public final void reset() {
        index = 0;
        done = false;
    }

    public final boolean isDone() {
        return done;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setListener(Component listener) {
        this.listener = listener;
    }
}
