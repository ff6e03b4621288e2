/*
 * Vertical text menu that draws its items, moves a selection through them and runs their actions.
 * Each item is a row of labels: one label for a plain entry, or two for a toggle whose shown label
 * is chosen by states. paint stores the area it was given, and handlePointer finds rows from those
 * stored values, so it only lines up with a paint that has already run. Fire or a tap on a row
 * runs an action chosen by the row's index, so the meaning of each row depends on the order of
 * items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    private BitmapFont font;
    /**
     * Each inner array has one or two labels; items[0][0] sets the height used for every row.
     */
    private String[][] items;
    private int itemX;
    private int itemY;
    private int areaX;
    private int areaY;
    private int areaHeight;
    private int areaWidth;
    /**
     * Holds 0 or 1 per item, the index of the label shown for a two-label item.
     */
    private int[] states;
    private int selected = 0;
    /**
     * Set by action 3 to the help message box, which stays here after GameScreen enters mode 31.
     */
    public static MessageBox pendingScreen;
    private boolean lastLevelReached = false;

    public MenuScreen(BitmapFont font, String[][] items) {
        this.font = font;
        this.items = items;
        states = new int[items.length];
    }

    public final void paint(Graphics g, int x, int y, int w, int h) 
    {
        // lastLevelReached stays true once set; it blocks the option at index 3.
        if(GameConstants.levelIndex == GameConstants.levelCount-1)
        {
            lastLevelReached = true;
        }
        
        // Item 1 always shows the GameSession setting, overriding any local toggle.
        if(GameSession.getInstance().isEnabled())
        {
            states[1] = 1;
        }
        else
        {
            states[1] = 0;
        }
        this.areaHeight = h;
        this.areaWidth = w;
        this.areaX = x;
        this.areaY = y;
        int n = items.length;
        
        // Centres the rows vertically: with h 200, five rows of height 20 and gap 10, (200 - 100 -
        // 60) >> 1 = 20, so the first row is at y + 30.
        itemY = y + GameConstants.menuRowGap + (( h - n * font.stringHeight(items[0][0]) - GameConstants.menuRowGap * (n + 1) ) >> 1);
        for (int i = 0; i < n; i++) {
            // Shift binds more loosely than minus, so this is (w - width) >> 1, which centres each
            // label.
            itemX = x + (w - font.stringWidth(items[i][0]) >> 1);
            if (selected == i) {
                font.setStyle(1);
            } else {
                font.setStyle(0);
            }

            if (items[i].length == 1) {
                font.drawString(g, items[i][0], itemX, itemY, Graphics.TOP | Graphics.LEFT);
            }
            if (items[i].length == 2) {
                font.drawString(g, items[i][states[i]], itemX, itemY, Graphics.TOP | Graphics.LEFT);
            }
            itemY += font.stringHeight(items[i][0]) + GameConstants.menuRowGap;
        }
    }

    private void toggleState() {
        if (items[selected].length == 2) {
            // 1 - s swaps 0 and 1.
            states[selected] = 1 - states[selected];
        }
    }

    public final void handleKey(int gameAction) 
    {
        if (GameUtils.isUp(gameAction)) 
        {
            // Up from the first row wraps to the last; Down from the last wraps to the first.
            selected = selected > 0 ? selected - 1 : items.length - 1;
        }
        if (GameUtils.isDown(gameAction)) 
        {
            selected = selected < items.length - 1 ? selected + 1 : 0;            
        }

        // Left and Right flip only the shown label and leave GameSession unchanged.
        if (GameUtils.isLeft(gameAction)) {
            toggleState();
        }
        if (GameUtils.isRight(gameAction)) {
            toggleState();
        }
        if (GameUtils.isFire(gameAction)) 
        {
            // The label and GameSession both flip, so they stay in step; the row's action then
            // runs as well.
            if (items[selected].length == 2) {
                toggleState();
                GameSession.getInstance().toggle();
            }
            runAction(selected);
        }
    }
    
    private void runAction(int selectedItem)
    {
        switch (selectedItem) 
        {
            case 0:
                // The pause menu and the tutorial hint are never returned to.
                if(GameScreen.getLastMode() == 30 || GameScreen.getLastMode() == 33)
                {
                    break;
                }
                // Resuming mode 24 sets walkResumed before the mode is restored.
                if(GameScreen.getLastMode() == 24)
                {
                    GameScreen.walkResumed = true;
                }
                
                GameScreen.setMode(GameScreen.getLastMode());
                return;
            // Nothing more for the toggle row; its flip happened before runAction was called.
            case 1:
                return;
            case 2:
                GameCanvas.setState(6);
                return;
            case 3: 
                // Once lastLevelReached is set, falls through to the break and does nothing.
                if(!lastLevelReached)
                {
                    pendingScreen = new MessageBox(null);
                    pendingScreen.showMessage(GameConstants.helpText);
                    GameScreen.setMode(31);
                    return;
                }
            break;
            case 4:
                GameCanvas.setState(4);
            break;
        }
    }

    public final boolean handlePointer(int px, int py) 
    {
        // Uses the area stored by the last paint, with the same centring formula.
        itemY = areaY + GameConstants.menuRowGap + (( areaHeight - items.length * font.stringHeight(items[0][0]) - GameConstants.menuRowGap * (items.length + 1) ) >> 1);
        
        for (int i = 0; i < items.length; i++) 
        {
            itemX = areaX;
            // Each row's hit box spans the full area width and its text height plus one gap,
            // starting half a gap above the text.
            if (GameUtils.rectContains(itemX, itemY - (GameConstants.menuRowGap >> 1), areaWidth, font.stringHeight(items[i][states[i]]) + GameConstants.menuRowGap, px, py)) {
                selected = i;
                if (items[selected].length == 2) {
                    toggleState();
                    GameSession.getInstance().toggle();
                }
                font.setStyle(1);
                runAction(selected);
            }
            itemY += font.stringHeight(items[i][0]) + GameConstants.menuRowGap;
        }
        // The loop keeps going after a hit, and the result is always false.
        return false;
    }
}
