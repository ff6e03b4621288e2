package unnamed;

/**
 * The thrown diamond. {@code launch} sends it off; {@code update} moves it one tick: it rises
 * until it is the given height above its start, then falls under gravity. Speeds are kept in
 * tenths of a pixel per tick.
 */
public final class Ball {

    /**
     * True while the ball is still rising.
     */
    public boolean rising;

    /**
     * World y of the ball (its top edge), where a throw from the spot it came to rest starts.
     */
    public int baseY;

    private int x10;        // x in tenths of a pixel
    private int y10;        // y in tenths of a pixel
    private int speedX;     // tenths of a pixel per tick
    private int speedY;     // tenths of a pixel per tick; up while rising, down afterwards
    private int minRise;    // lowest rising speed, tenths of a pixel per tick
    private int topY10;     // highest point of the throw, tenths of a pixel

    /**
     * Throws the ball from (x, y).
     *
     * @param x          start x (left edge)
     * @param y          start y (top edge)
     * @param drift      extra sideways speed, pixels per tick
     * @param angle      direction in degrees, 90 is straight up
     * @param speed      throw speed in tenths of a pixel per tick
     * @param holdSpeed  the rise never slows below this many pixels per tick (at least 1)
     * @param riseHeight how far above y the ball climbs before it falls
     */
    public final void launch(int x, int y, int drift, int angle, int speed, int holdSpeed, int riseHeight) {
        x10 = x * 10;
        y10 = y * 10;
        baseY = y;
        // sin and cos come scaled by 1 << TrigTable.shift; the shift brings the product back to
        // tenths. drift is in whole pixels, hence the * 10.
        speedX = drift * 10 + (speed * GameUtils.cos(angle) >> TrigTable.shift);
        speedY = speed * GameUtils.sin(angle) >> TrigTable.shift;
        // A hold speed of 0 or 1 both give 10 tenths, one pixel per tick, so a rising ball always
        // climbs.
        minRise = holdSpeed > 1 ? holdSpeed * 10 : 10;
        // A throw aimed low or downwards still starts upwards at minRise.
        if (speedY < minRise) {
            speedY = minRise;
        }
        topY10 = (y - riseHeight) * 10;
        rising = riseHeight > 0;
        // With no rise height the ball falls at once, starting from rest.
        if (!rising) {
            speedY = 0;
        }
    }

    /**
     * Moves the ball one tick. While rising it slows by {@code gravity} pixels per tick each tick
     * (never below its hold speed) and stops rising at the top; then it falls, gaining
     * {@code gravity} pixels per tick each tick.
     */
    public final void update(int gravity) {
        x10 += speedX;
        if (rising) {
            // Moves with the speed of this tick before slowing it.
            y10 -= speedY;
            speedY -= gravity * 10;
            // While rising the speed never drops below minRise, which is at least 10, so the top
            // is always reached.
            if (speedY < minRise) {
                speedY = minRise;
            }
            // Snaps to the top exactly; the fall then starts from speed 0.
            if (y10 <= topY10) {
                y10 = topY10;
                speedY = 0;
                rising = false;
            }
        } else {
            speedY += gravity * 10;
            y10 += speedY;
        }
        baseY = y10 / 10;
    }

    public final int getX() {
        return x10 / 10;
    }

    public final int getY() {
        return y10 / 10;
    }
}
