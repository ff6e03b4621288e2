/*
 * Sets up, draws and moves a column of gates over a tiled background. setSprites must run first:
 * it stores the sprite sheet that layout and the painting methods measure and draw from, and it
 * registers this object on animations 3 and 6. layout then builds one Bounds per gate. paintGates
 * draws these gates, and update moves the ones flagged in GameConstants.gateMoving each frame.
 * paintBackground stacks image tiles from the top of the level down to floorY and lays rail
 * segments at baseY and at each gate y. The remaining setters only change how the gate under the
 * diamond is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu implements Component
{
    private Theme samSheet;    
    private AnimatedSprite samAnim;        
    private Bounds[] gates;       
    /**
     * Gate y values from layout's ys, used only for rails in paintBackground; the gate Bounds take
     * their y from GameConstants.gateYs instead.
     */
    private int[] gateYs;   
    /**
     * Per-gate distance handed to Bounds.startMove each time a moving gate has stopped.
     */
    private int[] gateMoves;  
    private int scrollOffset = 0;
    private int baseY;
    private int floorY;
    private boolean sparkleReady = true;
    private boolean enabled = true;
    /**
     * Index into GameScreen.effects drawn over the marked gate while disabled; set by
     * setGateState.
     */
    private int frameIndex = 8;
    private boolean active = true;

    public final void setSprites(AnimatedSprite samAnim, Theme samSheet)
    {
        this.samSheet = samSheet;
        this.samAnim = samAnim;
        samAnim.getAnimation(3).setListener(this);
        samAnim.getAnimation(3).setId(3);
        samAnim.getAnimation(6).setListener(this);
        samAnim.getAnimation(6).setId(6);
        // Loaded here because paintBackground reads each image's height on every call.
        GameConstants.bg01Image.load();           
        GameConstants.bg01aImage.load();      
        GameConstants.bg02Image.load();           
        GameConstants.bg02aImage.load();        
        GameConstants.bg03Image.load();                 
        GameConstants.bg03aImage.load();                
        GameConstants.bg04Image.load();                 
        GameConstants.bg05Image.load();           
    }
    /**
     * World y of the floor last passed to layout.
     */
    public final int getFloorY()
    {
        return floorY;
    }
    public final void layout(int floorY, int baseY, int[] ys, int[] moves)
    {
        // The gate count follows ys.length. GameConstants.gateYs, GameConstants.gateMoving and
        // moves need at least that many entries, since this loop and update index them with the
        // same index.
        gates = new Bounds[ys.length];        
        this.floorY = floorY;       
        this.baseY = baseY;          
        gateYs = ys;
        gateMoves = moves;
        GameConstants.scrollBottom.setOffset(floorY);
        // Starts from the floor's distance below baseY, then subtracts every gate y; nothing reads it.
        scrollOffset = floorY - baseY;
        for(int index = 0; index < gateYs.length; index++)        {
            gates[index] = new Bounds();
            scrollOffset -= ys[index];
            gates[index].setBounds(0, GameConstants.gateYs[index], GameConstants.screenWidth - samSheet.frameWidth(9), GameConstants.gateYs[index]);
            // Each gate gets a random x between 10 and three quarters of the screen width.
            gates[index].setX(GameUtils.randomInRange(10, GameConstants.screenWidth * 3 / 4));
        }
    }

    public final void paintBackground(Graphics g)
    {
        g.setColor(0x9da988);
        int currentY = 0;
        int railX = 0;          
        ScreenClip.drawImageIfVisible(g, GameConstants.bg05Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        currentY += GameConstants.bg05Image.getImage().getHeight();
        // Middle height is whatever floorY leaves after the fixed top and bottom tiles.
        int totalMiddleHeight = floorY - (GameConstants.bg05Image.getImage().getHeight()
            + (GameConstants.bg01Image.getImage().getHeight() * 3)
            + GameConstants.bg01aImage.getImage().getHeight()
            + (GameConstants.bg02Image.getImage().getHeight() * 2)
            + GameConstants.bg02aImage.getImage().getHeight());
        int desiredMiddleHeight = GameConstants.bg03Image.getImage().getHeight()
            + GameConstants.bg04Image.getImage().getHeight()
            + GameConstants.bg03aImage.getImage().getHeight();
        // The middle section has three cases. An exact fit draws one bg04, one bg03a and one bg03;
        // more room repeats tiles; less room draws none, so bg02a comes straight below bg05.
        if (totalMiddleHeight == desiredMiddleHeight) {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg04Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg04Image.getImage().getHeight();
            ScreenClip.drawImageIfVisible(g, GameConstants.bg03aImage.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg03aImage.getImage().getHeight();
            ScreenClip.drawImageIfVisible(g, GameConstants.bg03Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg03Image.getImage().getHeight();
        } 
        else if (totalMiddleHeight > desiredMiddleHeight) {
            // Both runs are counted with bg04's height. Example: 100 px of room and 20 px tiles
            // give fillTileCount 5 and topTileCount 3, so three bg04 tiles, one bg03a and two
            // bg03.
            int fillTileCount = totalMiddleHeight / GameConstants.bg04Image.getImage().getHeight();
            int topTileCount = fillTileCount / 2 + 1;           
            for (int i = 0; i < topTileCount; i++) {
                ScreenClip.drawImageIfVisible(g, GameConstants.bg04Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
                currentY += GameConstants.bg04Image.getImage().getHeight();
            }
            ScreenClip.drawImageIfVisible(g, GameConstants.bg03aImage.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg03aImage.getImage().getHeight();
            for (int i = 0; i < fillTileCount - topTileCount; i++) {
                ScreenClip.drawImageIfVisible(g, GameConstants.bg03Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
                currentY += GameConstants.bg03Image.getImage().getHeight();
            }
        }
        ScreenClip.drawImageIfVisible(g, GameConstants.bg02aImage.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        currentY += GameConstants.bg02aImage.getImage().getHeight();
        for (int row = 0; row < 2; row++) {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg02Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg02Image.getImage().getHeight();
        }
        ScreenClip.drawImageIfVisible(g, GameConstants.bg01aImage.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        currentY += GameConstants.bg01aImage.getImage().getHeight();
        for (int i = 0; i < 3; i++) {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg01Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg01Image.getImage().getHeight();
        }
        // One extra bg01 tile covers any strip still left above floorY after the three fixed ones.
        if(currentY < floorY)
        {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg01Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        }
        // One more segment than fits whole covers the leftover width: a 240 px screen with 50 px
        // segments gives 4 + 1 = 5, reaching 250.
        int segmentCount = GameConstants.screenWidth / samSheet.frameWidth(7);
        for (int i = 0; i < segmentCount + 1; i++) {
            ScreenClip.drawEntryIfVisible(g, samSheet, 7, railX, baseY);
            for (int gate = 0; gate < gateYs.length; gate++)
            {
                ScreenClip.drawEntryIfVisible(g, samSheet, 7, railX, gateYs[gate]);
            }
            railX += samSheet.frameWidth(7);
        }
    }
    /**
     * A gateIndex outside 0 to gates.length - 1 draws every gate with frame 9.
     */
    public final void paintGates(Graphics g, int gateIndex)
    {
        for(int index = 0; index < gates.length; index++)
        {
            // Only the gate the diamond is on gets frame 24, while sparkleReady is set. While disabled,
            // it also gets effect animation frameIndex, offset by half a diamond.
            if(sparkleReady && gateIndex == index)
            {
                ScreenClip.drawSpriteIfVisible(g, samSheet, 24, gates[index].getX(), gates[index].getY());
                if (!enabled)
                {
                    GameScreen.effects.getAnimation(frameIndex).draw(g, gates[index].getX() + (GameConstants.diamondWidth >> 1), gates[index].getY() - (GameConstants.diamondHeight >> 1), 0, false);
                }
            }
            else
            {
                ScreenClip.drawSpriteIfVisible(g, samSheet, 9, gates[index].getX(), gates[index].getY());
            }
        }
    }
    public final void update()
    {
        for(int index = 0; index < gates.length; index++)
        {
            // Only moving gates move. A moving gate that has stopped starts a new move of its gateMoves
            // distance.
            if(GameConstants.gateMoving[index])
            {
                if (gates[index].moving) {
                    gates[index].advance();
                }
                else {
                    gates[index].startMove(gateMoves[index]);
                }
            }
        }
    }
    public final int getBaseY()
    {
        return baseY;
    }
    /**
     * Returns the live array, so position changes made through it show up in paintGates and
     * update.
     */
    public final Bounds[] getGates()
    {
        return gates;
    }
    /**
     * The value selects which effects animation paintGates plays over the marked gate while the
     * gate is not open.
     */
    public final void setGateState(int animation)
    {
        frameIndex = animation;
    }
    public final void setSparkleReady(boolean sparkleReady)
    {
        this.sparkleReady = sparkleReady;
    }        
    public final boolean isSparkleReady()
    {
        return sparkleReady;
    }
    /**
     * While this is false, paintGates adds the frameIndex effect over the marked gate.
     */
    public final void setGateOpen(boolean enabled)
    {
        this.enabled = enabled;
    }
    public final void onAnimEnd(Event animation)
    {
        // Only animation 6 is forwarded to reset(), although setSprites also registers animation 3.
        if(animation.getId() == 6)    
        {
            animation.reset();
        }
    }
    public final void onAnimFrame(Event animation)
    {
    }
    /**
     * The active flag is only stored and returned here.
     */
    public final boolean isActive()
    {
        return active;
    }
    public final void setActive(boolean active)
    {
        this.active = active;
    }
}
