package unnamed;

/**
 * A gate sliding sideways on its rail between two x limits. Each move goes {@code distance}
 * pixels one way, a sixteenth of that per tick; a move that reaches a limit turns the gate round.
 */
public final class Bounds {

    /**
     * True while a move started by {@code startMove} is under way.
     */
    public boolean moving;

    private int minX;
    private int maxX;
    private int x;
    private int y;
    private int targetX;
    private int step;
    private int direction = 1;

    /**
     * Sets the rail: x runs from minX to maxX at height y (the two y values are the rail's ends
     * and are equal for a level rail).
     */
    public final void setBounds(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        // The gate runs at the height of the rail's first end.
        y = minY;
        // Re-clamps the current x into the new limits and stops any move.
        setX(x);
    }

    /**
     * Puts the gate at x, kept within the limits; any move under way stops.
     */
    public final void setX(int x) {
        this.x = clamp(x);
        moving = false;
    }

    /**
     * Starts a move of {@code distance} pixels in the current direction; one that would pass a
     * limit stops there, and one that cannot go on at all goes the other way.
     */
    public final void startMove(int distance) {
        if (distance <= 0) {
            return;
        }
        // Example: limits 0..100, x 100, direction 1, distance 30 clamps to 100, so the gate turns
        // and heads for 70.
        targetX = clamp(x + direction * distance);
        if (targetX == x) {
            direction = -direction;
            targetX = clamp(x + direction * distance);
        }
        // Distance 40 gives 2 pixels per tick, so the move takes 20 ticks.
        step = distance >> 4;
        if (step < 1) {
            step = 1;
        }
        // With equal limits both directions clamp to x and the gate stays still.
        moving = targetX != x;
    }

    /**
     * Moves one tick towards the move's end; at the end the move stops, and at a limit the gate
     * turns round for the next move.
     */
    public final void advance() {
        if (!moving) {
            return;
        }
        if (x < targetX) {
            x += step;
            // The last step is cut short so x lands exactly on targetX, which the end test below
            // needs.
            if (x > targetX) {
                x = targetX;
            }
        } else if (x > targetX) {
            x -= step;
            if (x < targetX) {
                x = targetX;
            }
        }
        if (x == targetX) {
            moving = false;
            // Turns only at a limit; a move ending mid-rail keeps its direction for the next one.
            if (x == minX || x == maxX) {
                direction = -direction;
            }
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    private int clamp(int value) {
        if (value < minX) {
            return minX;
        }
        if (value > maxX) {
            return maxX;
        }
        return value;
    }
}
