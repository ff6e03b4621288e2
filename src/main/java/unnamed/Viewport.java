package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical camera that eases toward its target's offset by speed pixels per update.
 */
public final class Viewport {

    private int offset = 0;
    public OffsetProvider target;
    public static int baseSpeed = 30;
    public static int speed = baseSpeed;

    public final void setTarget(OffsetProvider target) {
        this.target = target;
    }

    public final int getOffset() {
        return offset;
    }

    public final void applyTranslate(Graphics g) 
    {
        g.translate(0, offset);
    }

    public final void removeTranslate(Graphics g) 
    {
        g.translate(0, -offset);
    }

    public final void update() 
    {
        // When following ScrollFloor, panOffset first climbs to scrollBottom's offset. After that
        // the camera snaps to scrollBottom and speed is reset.
        if (target instanceof ScrollFloor) 
        {
            if (GameConstants.panTarget.panOffset < GameConstants.scrollBottom.getOffset()) 
            {
                GameConstants.panTarget.panOffset += speed;
            } 
            else 
            {
                GameConstants.viewport.target = GameConstants.scrollBottom;
                GameConstants.viewport.offset = GameConstants.scrollBottom.getOffset();
                speed = baseSpeed; // setting back to normal speed.
            }
        }
        // Kind 0 targets are centred on screen by subtracting half the screen height.
        int targetOffset = target.getOffset() - (target.getKind() == 0 ? GameConstants.screenHeight >> 1 : 0);
        if (offset < targetOffset) 
        {
            offset += speed;

            // Clamps the step so the camera never overshoots its target.
            if (offset > targetOffset) 
            {
                offset = targetOffset;
            }
        } 
        else if (offset > targetOffset) 
        {
            offset -= speed;

            if (offset < targetOffset) 
            {
                offset = targetOffset;
            }
        }
        // The final range runs from scrollTop's offset up to scrollBottom's offset. The lower
        // bound is applied last, so it wins if the two cross.
        if (offset > GameConstants.scrollBottom.getOffset()) 
        {
            offset = GameConstants.scrollBottom.getOffset();
        }
        if (offset < GameConstants.scrollTop.getOffset()) 
        {
            offset = GameConstants.scrollTop.getOffset();
        }
    }

    /**
     * Triples the speed for the next ScrollFloor catch-up; update puts it back to baseSpeed.
     */
    public static void speedUp() {
        speed = baseSpeed * 3;
    }
}
