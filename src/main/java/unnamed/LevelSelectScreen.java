package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paged level grid: 12 levels per page in 4 rows of 3. Levels above lastUnlockedLevel are drawn locked
 * and cannot be picked.
 */
public final class LevelSelectScreen extends MenuScreen2 implements ActionHandler {

    private BitmapFont font;
    private int count;
    private int boxY;
    private int boxX;
    private int labelX;
    private int labelY;
    private int boxWidth;
    private int boxHeight;
    private int row;
    private int column;
    private int page = 0;
    private int pageCount;
    private int perPage;
    private int selection = 0;

    public LevelSelectScreen(BitmapFont font, int count, String top, String middle, String bottom) {
        super(font,top,middle,bottom);
        this.font = font;
        this.count = count;
        listener = this;
        perPage = 12;
        // pageCount is the index of the last page: with 24 levels it is 1, with 25 it is 2.
        pageCount = (count - 1)/perPage;
        // Starts with the cursor on the level currently being played.
        selection = GameConstants.levelIndex;
    }

    protected final void paintContent(Graphics g) 
    {
 if(page <= pageCount) {
        // The vertical layout is the title box, 4 rows of boxes, 5 font-size gaps and a 30-pixel
        // margin, centred on screen.
        boxY = (GameConstants.screenHeight - 30 - (GameConstants.challengesBoxImage.getImage().getHeight() << 2)-GameConstants.challengesTextboxImage.getImage().getHeight() - (GameConstants.levelBoxGap * 5))>>1;// 4 rows
        // The horizontal layout is 3 boxes and 4 font-size gaps, centred on screen.
        boxX = (GameConstants.screenWidth - (((GameConstants.challengesBoxImage.getImage().getWidth() * 3))) - (GameConstants.levelBoxGap << 2) ) >> 1;// 3 levels per row
        int tx = (GameConstants.screenWidth - GameConstants.challengesTextboxImage.getImage().getWidth()) >> 1; 
        g.drawImage(GameConstants.challengesTextboxImage.getImage(), tx, boxY, Graphics.TOP | Graphics.LEFT);
        GameConstants.bigFont.drawString(g, GameConstants.titleText, tx + ((GameConstants.challengesTextboxImage.getImage().getWidth() - GameConstants.bigFont.stringWidth(GameConstants.titleText)) >> 1), boxY + ((GameConstants.challengesTextboxImage.getImage().getHeight() - GameConstants.bigFont.getHeight()) >> 1), 20);
        boxY += GameConstants.challengesTextboxImage.getImage().getHeight();
        boxWidth = (GameConstants.challengesBoxImage.getImage().getWidth()*3) + (GameConstants.levelBoxGap<<2);// 3 levels per row
        boxHeight = ((GameConstants.challengesBoxImage.getImage().getHeight()<<2))+(GameConstants.levelBoxGap * 5);// 4 rows
        g.setColor(0);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        // The right arrow is shown on every page but the last, the left arrow on every page but
        // the first.
        if(page != pageCount)
            g.drawImage(GameConstants.arrow02Image.getImage(), boxX+boxWidth+((GameConstants.screenWidth - (boxX+boxWidth) - (GameConstants.arrow02Image.getImage().getWidth()))>>1), boxY + ((boxHeight - GameConstants.arrow02Image.getImage().getHeight())>>1), 20);
        if(page != 0)
            g.drawImage(GameConstants.arrow02bImage.getImage(), (boxX - GameConstants.arrow01bImage.getImage().getWidth())>>1, boxY + ((boxHeight - GameConstants.arrow02bImage.getImage().getHeight())>>1), 20);
        
        int selectFirst = page*perPage;
        int selectLast = selectFirst+perPage;
        if(selectLast>count)
            selectLast = count;
        
            
        boxX += GameConstants.levelBoxGap;
        boxY += GameConstants.levelBoxGap;
        int tempX = boxX;
        int tempY = boxY;
        int temp = 0;
        // Spreads the leftover height evenly across the 3 gaps between the 4 rows.
        int spaceH = (boxHeight-(GameConstants.levelBoxGap<<1) - (GameConstants.challengesBoxImage.getImage().getHeight()<<2))/3;
        for (int i = selectFirst; i < selectLast; i++) 
        {
            if(i <= GameConstants.lastUnlockedLevel)
            {
                g.drawImage(GameConstants.challengesBoxImage.getImage(), tempX, tempY, 20);
                font.setStyle(0);
                font.drawString(g, ("" + (i + 1)), tempX + ((GameConstants.challengesBoxImage.getImage().getWidth() - font.stringWidth(""+(i+1))) >> 1), tempY + ((GameConstants.challengesBoxImage.getImage().getHeight() >> 1) - font.stringHeight("" + (i + 1))), 20);
                
                // i is never negative here, so this check always passes.
                if(i >= 0)
                {
                    // Requires levelList to hold a LevelRecord for every unlocked index.
                    LevelRecord record = (LevelRecord) GameConstants.levelList.elementAt(i);
                    labelX = tempX + GameConstants.levelStarOffsetX;
                    labelY = tempY+GameConstants.levelStarOffsetY;
                    for (int star = 0; star < record.getStars(); star++) 
                    {                    
                        g.drawImage(GameConstants.challengesStarImage.getImage(), labelX, labelY, 20);
                        labelX += GameConstants.challengesStarImage.getImage().getWidth() + GameConstants.levelStarGap;                
                    }
                }
            }                
            else
            {
                font.setStyle(1);
                g.drawImage(GameConstants.challengesBoxLockImage.getImage(), tempX, tempY, 20);
                font.drawString(g, ("" + (i + 1)), tempX + ((GameConstants.challengesBoxLockImage.getImage().getWidth() - font.stringWidth(""+(i+1))) >> 1), tempY + ((GameConstants.challengesBoxLockImage.getImage().getHeight() >> 1) - font.stringHeight("" + (i + 1))), 20);
            }
            
            if(i == selection){
                // The select frame sits one pixel up and left to outline the box.
                g.drawImage(GameConstants.challengesBoxSelectImage.getImage(), tempX - 1, tempY - 1, 20);
            }
            tempX += (GameConstants.challengesBoxImage.getImage().getWidth())+GameConstants.levelBoxGap;
            temp++;
            // After every third box, moves down one row and back to the first column.
            if (temp % 3 == 0) {
                tempY += GameConstants.challengesBoxImage.getImage().getHeight()+spaceH;
                labelY = tempY;
            }
            if (temp % 3 == 0) {            
                tempX = boxX;
                labelX = tempX;
            }
        }
        }
    }

    /**
     * Key codes 0 and 1 arrive from MenuScreen2. Each starts the selected level only if it is
     * unlocked.
     */
    public final void onOptionSelected(int key) 
    {
        switch (key) 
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

    public final void onOptionTapped(int key) {
        switch (key) {
            case 0:
                GameCanvas.setState(6);            
                break;
        }
    }
    
    protected final void onAction(int key) {
        // Rows count globally, so page p holds rows 4p to 4p+3.
        row = selection / 3;
        column = selection % 3;
        if (GameUtils.isUp(key)) 
        {
            // Up and down move only within the current page's four rows.
            if(row > 4*(page-1)+4 && row<4*page+4)
                row--;
            selection = row*3+column;
        }
        if (GameUtils.isDown(key)) 
        {
            if(row<(4*page+4)-1 && row>(4*(page-1)+4)-1)
               row++;
            selection = row*3+column;
        }
                
        if (GameUtils.isLeft(key)) 
        {
           if(column>-1)
               column--;
           //moving left past the first column goes to the previous page
            if(column == -1)
            {
                page--;
                column = 2;
                // Stepping left off column 0 lands on the last cell of the previous page, for
                // example page 1 to row 3, column 2.
                row = ((page<<2)+4)-1;
            }
            //stay on the first page
            if(page == -1)
            {
                page = 0;
                row = 0;
                column = 0;
            }
            selection = row*3+column;
        }
        if (GameUtils.isRight(key)) 
        {
            if(column<3)
                column++;
            //moving right past the last column goes to the next page
            if(column == 3)
            {
                page++;
                column = 0;
                // Stepping right off column 2 lands on the first cell of the next page, for
                // example row 4 for page 1.
                row = page<<2;
            }
            //stay on the last page
            if(page == pageCount+1)
            {
                page = pageCount;
                column = 0;
                row = page<<2;
            }
            selection = row*3+column;            
        }        
        
        if (GameUtils.isFire(key)) 
        {      
            if(selection <= GameConstants.lastUnlockedLevel)
            {
            GameConstants.levelIndex = selection;
            GameCanvas.setState(6);
            }
        }
    }
    /**
     * Only checked when MenuScreen2 did not consume the touch. The layout is rebuilt with the same
     * formulas as paintContent, and boxWidth and boxHeight come from the last paint.
     */
    public final boolean handlePointer(int px, int py) 
    {
        if(!super.handlePointer(px, py))
        {
            int nb = (GameConstants.screenHeight - 30 - (GameConstants.challengesBoxImage.getImage().getHeight() << 2)-GameConstants.challengesTextboxImage.getImage().getHeight() - (GameConstants.levelBoxGap * 5))>>1;
            int na = (GameConstants.screenWidth - (((GameConstants.challengesBoxImage.getImage().getWidth() * 3))) - (GameConstants.levelBoxGap << 2) ) >> 1;
            
            nb = nb +GameConstants.challengesTextboxImage.getImage().getHeight();
            row = selection / 3;
            column = selection % 3;
            if(page <= pageCount) 
            {
            // Arrow hit boxes are padded by arrowHitPadding; page changes only on a tap on a visible
            // arrow.
            if(GameUtils.rectContains(na + boxWidth,nb + ((boxHeight - GameConstants.arrow02Image.getImage().getHeight())>>1)-(GameConstants.arrowHitPadding >> 1),
                    (GameConstants.arrow02Image.getImage().getWidth() + GameConstants.arrowHitPadding),
                    GameConstants.arrow02Image.getImage().getHeight() + GameConstants.arrowHitPadding, px, py) && page != pageCount)   
            {                
                page++;
                column = 0;
                row = page<<2;
            }
            if(GameUtils.rectContains((na - GameConstants.arrowHitPadding - GameConstants.arrow02bImage.getImage().getWidth()),
                    nb + ((boxHeight - GameConstants.arrow02bImage.getImage().getHeight())>>1)-(GameConstants.arrowHitPadding >> 1),
                    (GameConstants.arrow02bImage.getImage().getWidth() + GameConstants.arrowHitPadding),
                    GameConstants.arrow02bImage.getImage().getHeight() + GameConstants.arrowHitPadding, px, py) && page != 0)   
            {
                page--;
                column = 2;
                row = ((page<<2)+4)-1;
            }
                // Runs for every touch; a miss keeps the selection.
                selection = row*3+column;
            int selectFirst = page*perPage;
            int selectLast = selectFirst+perPage;
            if(selectLast>count)
                selectLast = count;
            int tempX = na + GameConstants.levelBoxGap;
            int tempY = nb + GameConstants.levelBoxGap;
            int temp = 0;
            int spaceH = (boxHeight-(GameConstants.levelBoxGap<<1) - (GameConstants.challengesBoxImage.getImage().getHeight()<<2))/3;
        for (int i = selectFirst; i < selectLast; i++) 
        {
            if (i <= GameConstants.lastUnlockedLevel && GameUtils.rectContains(tempX,
                    tempY,
                     GameConstants.challengesBoxImage.getImage().getWidth(), 
                    GameConstants.challengesBoxImage.getImage().getHeight(), px, py)) {                
               selection = i;  
               GameConstants.levelIndex = selection;
               GameCanvas.setState(6);
               return true;
            }
            tempX += (GameConstants.challengesBoxImage.getImage().getWidth())+GameConstants.levelBoxGap;
            temp++;
            if (temp % 3 == 0) {
                tempY += GameConstants.challengesBoxImage.getImage().getHeight()+spaceH;
            }
            if (temp % 3 == 0) {            
                tempX = na + GameConstants.levelBoxGap;
                
            }
        }
            }
        }
        return false;
    }
}
