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
        // When following ScrollFloor, minScroll first climbs to offsetHolder's offset. After that
        // the camera snaps to offsetHolder and speed is reset.
        if (target instanceof ScrollFloor) 
        {
            if (GameConstants.gameListener.minScroll < GameConstants.offsetHolder.getOffset()) 
            {
                GameConstants.gameListener.minScroll += speed;
            } 
            else 
            {
                Viewport viewport = GameConstants.statistics;
                OffsetProvider holder = GameConstants.offsetHolder;
                viewport.target = holder;
                viewport.offset = holder.getOffset();
                speed = Viewport.baseSpeed; // setting back to normal speed.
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
        // The final range runs from languageHolder's offset up to offsetHolder's offset. The lower
        // bound is applied last, so it wins if the two cross.
        if (offset > GameConstants.offsetHolder.getOffset()) 
        {
            offset = GameConstants.offsetHolder.getOffset();
        }
        if (offset < GameConstants.languageHolder.getOffset()) 
        {
            offset = GameConstants.languageHolder.getOffset();
        }
    }

    /**
     * Triples the speed for the next ScrollFloor catch-up; update puts it back to baseSpeed.
     */
    public static void resetSpeed() {
        speed = baseSpeed * 3;
    }
}
