/*
 * Draws one page of level cells with their stars and a selection frame, and turns keys, soft keys
 * and touches into a level choice. selection is an absolute level index; onAction derives row and
 * column from it, with page p owning rows 4p to 4p+3, and writes it back as row*3+column. The
 * layout is recomputed from GameConstants images on every paint. handlePointer repeats those
 * formulas but reuses gridWidth and gridHeight cached by paintContent, so a touch before the first
 * paint sees them as 0. Starting a level stores selection in GameConstants.levelIndex and switches
 * GameCanvas to state 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paged level grid: 12 levels per page in 4 rows of 3. Levels above lastUnlockedLevel are drawn locked
 * and cannot be picked.
 */
public final class LevelSelectScreen extends MenuScreen2 implements ActionHandler {

    private BitmapFont font;
    private int levelCount;
    /**
     * Rebuilt on each paint, then moved in by levelBoxGap to the first cell's corner.
     */
    private int gridY;
    private int gridX;
    private int starX;
    private int starY;
    /**
     * Cached from the last paint for handlePointer's arrow boxes and row spacing.
     */
    private int gridWidth;
    private int gridHeight;
    /**
     * Working copies of selection / 3 and selection % 3 used while moving; row counts from the
     * first page, not from the current one.
     */
    private int row;
    private int column;
    private int page = 0;
    /**
     * Index of the last page, not the number of pages.
     */
    private int lastPage;
    private int perPage;
    /**
     * Starts at the current levelIndex, while page starts at 0.
     */
    private int selection = 0;

    public LevelSelectScreen(BitmapFont font, int levelCount, String leftLabel, String rightLabel, String title) {
        super(font,leftLabel,rightLabel,title);
        this.font = font;
        this.levelCount = levelCount;
        // Registers this screen as MenuScreen2's listener, so soft keys arrive in perform.
        listener = this;
        perPage = 12;
        // lastPage is the index of the last page: with 24 levels it is 1, with 25 it is 2.
        lastPage = (levelCount - 1)/perPage;
        selection = GameConstants.levelIndex;
    }

    protected final void paintContent(Graphics g) 
    {
 // A page past lastPage draws nothing.
 if(page <= lastPage) {
        // Centres the title box, four rows of cells and five gaps vertically, holding back 30 px.
        // Example: height 320, cell 50, title 30 and gap 5 give (320 - 30 - 200 - 30 - 25) >> 1 =
        // 17.
        gridY = (GameConstants.screenHeight - 30 - (GameConstants.challengesBoxImage.getImage().getHeight() << 2)-GameConstants.challengesTextboxImage.getImage().getHeight() - (GameConstants.levelBoxGap * 5))>>1;// 4 rows
        // Example: width 240, cell 60 and gap 5 give (240 - 180 - 20) >> 1 = 20.
        gridX = (GameConstants.screenWidth - (((GameConstants.challengesBoxImage.getImage().getWidth() * 3))) - (GameConstants.levelBoxGap << 2) ) >> 1;// 3 levels per row
        int titleX = (GameConstants.screenWidth - GameConstants.challengesTextboxImage.getImage().getWidth()) >> 1; 
        g.drawImage(GameConstants.challengesTextboxImage.getImage(), titleX, gridY, Graphics.TOP | Graphics.LEFT);
        GameConstants.bigFont.drawString(g, GameConstants.titleText, titleX + ((GameConstants.challengesTextboxImage.getImage().getWidth() - GameConstants.bigFont.stringWidth(GameConstants.titleText)) >> 1), gridY + ((GameConstants.challengesTextboxImage.getImage().getHeight() - GameConstants.bigFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
        // The grid starts right under the title box.
        gridY += GameConstants.challengesTextboxImage.getImage().getHeight();
        gridWidth = (GameConstants.challengesBoxImage.getImage().getWidth()*3) + (GameConstants.levelBoxGap<<2);// 3 levels per row
        gridHeight = ((GameConstants.challengesBoxImage.getImage().getHeight()<<2))+(GameConstants.levelBoxGap * 5);// 4 rows
        g.setColor(0);
        g.fillRect(gridX, gridY, gridWidth, gridHeight);
        // The next-page arrow is centred in the margin right of the grid and hidden on the last
        // page; the previous-page arrow is hidden on page 0.
        if(page != lastPage)
            g.drawImage(GameConstants.arrow02Image.getImage(), gridX+gridWidth+((GameConstants.screenWidth - (gridX+gridWidth) - (GameConstants.arrow02Image.getImage().getWidth()))>>1), gridY + ((gridHeight - GameConstants.arrow02Image.getImage().getHeight())>>1), Graphics.TOP | Graphics.LEFT);
        if(page != 0)
            g.drawImage(GameConstants.arrow02bImage.getImage(), (gridX - GameConstants.arrow01bImage.getImage().getWidth())>>1, gridY + ((gridHeight - GameConstants.arrow02bImage.getImage().getHeight())>>1), Graphics.TOP | Graphics.LEFT);
        
        // Example: with 25 levels, page 2 covers only index 24, so one cell is drawn.
        int firstLevel = page*perPage;
        int endLevel = firstLevel+perPage;
        if(endLevel>levelCount)
            endLevel = levelCount;
        
            
        gridX += GameConstants.levelBoxGap;
        gridY += GameConstants.levelBoxGap;
        int cellX = gridX;
        int cellY = gridY;
        int cellCount = 0;
        // This works out to exactly levelBoxGap, because gridHeight is four cells plus five gaps:
        // (3 × gap) / 3.
        int rowGap = (gridHeight-(GameConstants.levelBoxGap<<1) - (GameConstants.challengesBoxImage.getImage().getHeight()<<2))/3;
        for (int i = firstLevel; i < endLevel; i++) 
        {
            if(i <= GameConstants.lastUnlockedLevel)
            {
                g.drawImage(GameConstants.challengesBoxImage.getImage(), cellX, cellY, Graphics.TOP | Graphics.LEFT);
                font.setStyle(0);
                // The label is centred across the cell, and its bottom sits at the cell's vertical
                // middle.
                font.drawString(g, ("" + (i + 1)), cellX + ((GameConstants.challengesBoxImage.getImage().getWidth() - font.stringWidth(""+(i+1))) >> 1), cellY + ((GameConstants.challengesBoxImage.getImage().getHeight() >> 1) - font.stringHeight("" + (i + 1))), Graphics.TOP | Graphics.LEFT);
                
                if(i >= 0)
                {
                    // levelList must hold a LevelRecord at each index drawn as unlocked, or the
                    // cast fails; stars run left to right from the cell's star offset.
                    LevelRecord record = (LevelRecord) GameConstants.levelList.elementAt(i);
                    starX = cellX + GameConstants.levelStarOffsetX;
                    starY = cellY+GameConstants.levelStarOffsetY;
                    for (int star = 0; star < record.getStars(); star++) 
                    {                    
                        g.drawImage(GameConstants.challengesStarImage.getImage(), starX, starY, Graphics.TOP | Graphics.LEFT);
                        starX += GameConstants.challengesStarImage.getImage().getWidth() + GameConstants.levelStarGap;                
                    }
                }
            }                
            else
            {
                // Locked cells use font style 1 and the lock image, and show no stars.
                font.setStyle(1);
                g.drawImage(GameConstants.challengesBoxLockImage.getImage(), cellX, cellY, Graphics.TOP | Graphics.LEFT);
                font.drawString(g, ("" + (i + 1)), cellX + ((GameConstants.challengesBoxLockImage.getImage().getWidth() - font.stringWidth(""+(i+1))) >> 1), cellY + ((GameConstants.challengesBoxLockImage.getImage().getHeight() >> 1) - font.stringHeight("" + (i + 1))), Graphics.TOP | Graphics.LEFT);
            }
            
            if(i == selection){
                // The frame is drawn one pixel up and left of the cell, on locked and unlocked
                // cells alike.
                g.drawImage(GameConstants.challengesBoxSelectImage.getImage(), cellX - 1, cellY - 1, Graphics.TOP | Graphics.LEFT);
            }
            cellX += (GameConstants.challengesBoxImage.getImage().getWidth())+GameConstants.levelBoxGap;
            cellCount++;
            // After every third cell the next row starts back at the left edge.
            if (cellCount % 3 == 0) {
                cellY += GameConstants.challengesBoxImage.getImage().getHeight()+rowGap;
                starY = cellY;
            }
            if (cellCount % 3 == 0) {            
                cellX = gridX;
                starX = cellX;
            }
        }
        }
    }

    /**
     * Index 0 starts the selected level only if it is unlocked.
     */
    public final void onOptionSelected(int index) 
    {
        switch (index) 
        {
            case 0:
             if(selection <= GameConstants.lastUnlockedLevel)
             {
             GameConstants.levelIndex = selection;
             GameCanvas.setState(6);
             }
            break;
        }
    }
    /**
     * The soft keys from MenuScreen2: 0 goes back to the main menu, 1 starts the selected level
     * only if it is unlocked.
     */
    public final void perform(int key) 
    {
        switch (key) 
        {
            case 0:
                 GameCanvas.setState(5);
                 return;
            case 1:
                if(selection <= GameConstants.lastUnlockedLevel)
                {
                    GameConstants.levelIndex = selection;
                    GameCanvas.setState(6);
                }
                break;
        }
    }

    /**
     * Index 0 switches to state 6 with levelIndex left as it is and no unlock check.
     */
    public final void onOptionTapped(int index) {
        switch (index) {
            case 0:
                GameCanvas.setState(6);            
                break;
        }
    }
    
    protected final void onAction(int gameAction) {
        row = selection / 3;
        column = selection % 3;
        if (GameUtils.isUp(gameAction)) 
        {
            // Up moves only within the current page: row must be above 4p and below 4p+4, so on
            // page 1 rows 5 to 7 step up and row 4 stays.
            if(row > 4*(page-1)+4 && row<4*page+4)
                row--;
            selection = row*3+column;
        }
        if (GameUtils.isDown(gameAction)) 
        {
            // Down likewise stops at the page's bottom row, 4p+3.
            if(row<(4*page+4)-1 && row>(4*(page-1)+4)-1)
               row++;
            selection = row*3+column;
        }
                
        if (GameUtils.isLeft(gameAction)) 
        {
           // column is 0 to 2 here, so this always decrements.
           if(column>-1)
               column--;
           //moving left past the first column goes to the previous page
            if(column == -1)
            {
                // Example: page 1, row 4, column 0 goes to page 0, row 3, column 2, which is
                // selection 11.
                page--;
                column = 2;
                row = ((page<<2)+4)-1;
            }
            //stay on the first page
            if(page == -1)
            {
                // Left from the first column of page 0 resets to selection 0, whatever the row.
                page = 0;
                row = 0;
                column = 0;
            }
            selection = row*3+column;
        }
        if (GameUtils.isRight(gameAction)) 
        {
            // column is 0 to 2 here, so this always increments.
            if(column<3)
                column++;
            //moving right past the last column goes to the next page
            if(column == 3)
            {
                // Example: selection 11 (row 3, column 2) moves to page 1, row 4, column 0, which
                // is selection 12.
                page++;
                column = 0;
                row = page<<2;
            }
            //stay on the last page
            if(page == lastPage+1)
            {
                // Going past the last page keeps it at that page's first cell; with lastPage 1
                // that is selection 12.
                page = lastPage;
                column = 0;
                row = page<<2;
            }
            selection = row*3+column;            
        }        
        
        if (GameUtils.isFire(gameAction)) 
        {      
            // Fire starts the level only when it is unlocked; otherwise nothing happens.
            if(selection <= GameConstants.lastUnlockedLevel)
            {
            GameConstants.levelIndex = selection;
            GameCanvas.setState(6);
            }
        }
    }
    /**
     * Only checked when MenuScreen2 did not consume the touch. The layout is rebuilt with the same
     * formulas as paintContent, and gridWidth and gridHeight come from the last paint.
     */
    public final boolean handlePointer(int px, int py) 
    {
        if(!super.handlePointer(px, py))
        {
            // Uses the same centring as paintContent; gridLeft is not moved in by the gap, so it
            // is the grid's left edge.
            int gridTop = (GameConstants.screenHeight - 30 - (GameConstants.challengesBoxImage.getImage().getHeight() << 2)-GameConstants.challengesTextboxImage.getImage().getHeight() - (GameConstants.levelBoxGap * 5))>>1;
            int gridLeft = (GameConstants.screenWidth - (((GameConstants.challengesBoxImage.getImage().getWidth() * 3))) - (GameConstants.levelBoxGap << 2) ) >> 1;
            
            gridTop = gridTop +GameConstants.challengesTextboxImage.getImage().getHeight();
            row = selection / 3;
            column = selection % 3;
            if(page <= lastPage) 
            {
            // Arrow hit boxes are padded by arrowHitPadding; page changes only on a tap on a visible
            // arrow.
            if(GameUtils.rectContains(gridLeft + gridWidth,gridTop + ((gridHeight - GameConstants.arrow02Image.getImage().getHeight())>>1)-(GameConstants.arrowHitPadding >> 1),
                    (GameConstants.arrow02Image.getImage().getWidth() + GameConstants.arrowHitPadding),
                    GameConstants.arrow02Image.getImage().getHeight() + GameConstants.arrowHitPadding, px, py) && page != lastPage)   
            {                
                // The next page lands on its first cell: page 1 gives row 4, which is selection
                // 12.
                page++;
                column = 0;
                row = page<<2;
            }
            if(GameUtils.rectContains((gridLeft - GameConstants.arrowHitPadding - GameConstants.arrow02bImage.getImage().getWidth()),
                    gridTop + ((gridHeight - GameConstants.arrow02bImage.getImage().getHeight())>>1)-(GameConstants.arrowHitPadding >> 1),
                    (GameConstants.arrow02bImage.getImage().getWidth() + GameConstants.arrowHitPadding),
                    GameConstants.arrow02bImage.getImage().getHeight() + GameConstants.arrowHitPadding, px, py) && page != 0)   
            {
                // The previous page lands on its last cell: returning to page 0 gives selection
                // 11.
                page--;
                column = 2;
                row = ((page<<2)+4)-1;
            }
                // Runs for every touch; a miss keeps the selection.
                selection = row*3+column;
            int firstLevel = page*perPage;
            int endLevel = firstLevel+perPage;
            if(endLevel>levelCount)
                endLevel = levelCount;
            // Cells are walked in the same order and spacing as in paintContent.
            int cellX = gridLeft + GameConstants.levelBoxGap;
            int cellY = gridTop + GameConstants.levelBoxGap;
            int cellCount = 0;
            int rowGap = (gridHeight-(GameConstants.levelBoxGap<<1) - (GameConstants.challengesBoxImage.getImage().getHeight()<<2))/3;
        for (int i = firstLevel; i < endLevel; i++) 
        {
            // Locked cells ignore touches; a hit on an unlocked cell starts that level at once.
            if (i <= GameConstants.lastUnlockedLevel && GameUtils.rectContains(cellX,
                    cellY,
                     GameConstants.challengesBoxImage.getImage().getWidth(), 
                    GameConstants.challengesBoxImage.getImage().getHeight(), px, py)) {                
               selection = i;  
               GameConstants.levelIndex = selection;
               GameCanvas.setState(6);
               return true;
            }
            cellX += (GameConstants.challengesBoxImage.getImage().getWidth())+GameConstants.levelBoxGap;
            cellCount++;
            if (cellCount % 3 == 0) {
                cellY += GameConstants.challengesBoxImage.getImage().getHeight()+rowGap;
            }
            if (cellCount % 3 == 0) {            
                cellX = gridLeft + GameConstants.levelBoxGap;
                
            }
        }
            }
        }
        // Also returns false when MenuScreen2 handled the touch or when only the page changed.
        return false;
    }
}
