package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu implements unnamed.Component
{
    private unnamed.Theme listener;    
    private unnamed.AnimatedSprite owner;        
    private unnamed.Bounds[] items;       
    private int[] itemSizes;   
    private int[] itemValues;  
    private int scrollOffset = 0;
    private int startOffset;
    private int totalLength;
    private int cursorStart;
    private boolean visible = true;
    private boolean enabled = true;
    private int frameIndex = 8;
    private boolean active = true;

    public final void setSprites(unnamed.AnimatedSprite animator, unnamed.Theme screen)
    {
        listener = screen;
        owner = animator;
        owner.getAnimation(3).setListener(this);
        owner.getAnimation(3).setId(3);
        owner.getAnimation(6).setListener(this);
        owner.getAnimation(6).setId(6);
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
     * Total scroll length last passed to layout.
     */
    public final int getBottom()
    {
        return totalLength;
    }
    public final void layout(int totalLength, int startOffset, int[] sizes, int[] values)
    {
        items = new unnamed.Bounds[sizes.length];        
        this.totalLength = totalLength;       
        this.startOffset = startOffset;          
        itemSizes = sizes;
        itemValues = values;
        cursorStart = startOffset;         
        GameConstants.scrollBottom.setOffset(totalLength);
        // Starts from the length left after startOffset, then subtracts every item size.
        scrollOffset = totalLength - startOffset;
        for(int itemIndex = 0; itemIndex < itemSizes.length; itemIndex++)        {
            items[itemIndex] = new unnamed.Bounds();
            scrollOffset -= sizes[itemIndex];
            items[itemIndex].setBounds(0, GameConstants.gateYs[itemIndex], GameConstants.screenWidth - listener.frameWidth(9), GameConstants.gateYs[itemIndex]);
            // Each item gets a random x between 10 and three quarters of the screen width.
            items[itemIndex].setX(GameUtils.randomInRange(10, GameConstants.screenWidth * 3 / 4));
        }
    }

    /**
     * Background stack from the top: bg05, a middle band, bg02a, two bg02, bg01a, then three bg01.
     */
    public final void paintBackground(Graphics g)
    {
        g.setColor(0x9da988);
        int currentY = 0;
        int count = 0;          
        ScreenClip.drawImageIfVisible(g, GameConstants.bg05Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        currentY += GameConstants.bg05Image.getImage().getHeight();
        // Middle height is whatever totalLength leaves after the fixed top and bottom tiles.
        int totalMiddleHeight = totalLength - (GameConstants.bg05Image.getImage().getHeight()
            + (GameConstants.bg01Image.getImage().getHeight() * 3)
            + GameConstants.bg01aImage.getImage().getHeight()
            + (GameConstants.bg02Image.getImage().getHeight() * 2)
            + GameConstants.bg02aImage.getImage().getHeight());
        int desiredMiddleHeight = GameConstants.bg03Image.getImage().getHeight()
            + GameConstants.bg04Image.getImage().getHeight()
            + GameConstants.bg03aImage.getImage().getHeight();
        // An exact fit draws bg04, bg03a and bg03 once each. A smaller middle draws no middle
        // tiles at all.
        if (totalMiddleHeight == desiredMiddleHeight) {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg04Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg04Image.getImage().getHeight();
            ScreenClip.drawImageIfVisible(g, GameConstants.bg03aImage.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg03aImage.getImage().getHeight();
            ScreenClip.drawImageIfVisible(g, GameConstants.bg03Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
            currentY += GameConstants.bg03Image.getImage().getHeight();
        } 
        else if (totalMiddleHeight > desiredMiddleHeight) {
            // Example: a 500 px middle with 100 px bg04 gives 5 tiles: 3 bg04 above bg03a, then 2
            // bg03. The bg03 count is in bg04 heights, so both images need equal heights to fill
            // exactly.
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
        // One more bg01 covers any remainder left by integer division.
        if(currentY < totalLength)
        {
            ScreenClip.drawImageIfVisible(g, GameConstants.bg01Image.getImage(), 0, currentY, Graphics.LEFT | Graphics.TOP);
        }
        int segmentCount = GameConstants.screenWidth / listener.frameWidth(7);
        // The +1 covers a partial segment at the right screen edge.
        for (int i = 0; i < segmentCount + 1; i++) {
            ScreenClip.drawEntryIfVisible(g, listener, 7, count, startOffset);
            for (int col = 0; col < itemSizes.length; col++)
            {
                ScreenClip.drawEntryIfVisible(g, listener, 7, count, itemSizes[col]);
            }
            count += listener.frameWidth(7);
        }
    }
    public final void paintGates(Graphics g, int selectedIndex)
    {
        for(int index = 0; index < items.length; index++)
        {
            // Only the selected item gets sprite 24 while visible. When disabled, it also gets an
            // overlay frame offset by half the board position.
            if(visible && selectedIndex == index)
            {
                ScreenClip.drawSpriteIfVisible(g, listener, 24, items[index].getX(), items[index].getY());
                if (!enabled)
                {
                    GameScreen.effects.getAnimation(frameIndex).draw(g, items[index].getX() + (GameConstants.diamondWidth >> 1), items[index].getY() - (GameConstants.diamondHeight >> 1), 0, false);
                }
            }
            else
            {
                ScreenClip.drawSpriteIfVisible(g, listener, 9, items[index].getX(), items[index].getY());
            }
        }
    }
    public final void update()
    {
        for(int index = 0; index < items.length; index++)
        {
            // Locked levels never move. An unlocked item that stops starts a new move toward its
            // itemValues entry.
            if(GameConstants.gateMoving[index])
            {
                if (items[index].moving) {
                    items[index].advance();
                }
                else {
                    items[index].startMove(itemValues[index]);
                }
            }
        }
    }
    public final int getBaseY()
    {
        return cursorStart;
    }
    public final unnamed.Bounds[] getGates()
    {
        return items;
    }
    public final void setGateState(int frameID)
    {
        frameIndex = frameID;
    }
    public final void setSparkleReady(boolean visible)
    {
        this.visible = visible;
    }        
    public final boolean isSparkleReady()
    {
        return visible;
    }
    public final void setGateOpen(boolean enabled)
    {
        this.enabled = enabled;
    }
    public final void onAnimEnd(unnamed.Event button)
    {
        // Only button 6 is forwarded to reset(), although setSprites also registers button 3.
        if(button.getId() == 6)    
        {
            button.reset();
        }
    }
    public final void onAnimFrame(unnamed.Event button)
    {
    }
    public final boolean isActive()
    {
        return active;
    }
    public final void setActive(boolean active)
    {
        this.active = active;
    }
}
