/*
 * Shows a vertical menu of image rows stacked upward from the bottom of the screen. Each row shows
 * either a single label or one of two labels picked by selections. Keys and taps move the
 * highlight, flip two-label rows and report the row to the listener inherited from MenuScreen2.
 * Confirming any two-label row also calls GameSession.toggle. Row 1's shown choice is overwritten
 * on every paint from GameSession's enabled flag, so what it shows follows the session, not the
 * local flip.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class OptionMenu extends MenuScreen2
{
    private BitmapFont font;
    private int selected = 0;
    private String[][] options;
    /**
     * One entry per row: the index, 0 or 1, of the label shown on a two-label row.
     */
    public int[] selections;
    private int drawY;
    private int drawX;

    public OptionMenu(BitmapFont font,
        String[][] options,
        String leftLabel,
        String rightLabel,
        String title)
    {
        super(font, leftLabel, rightLabel, title);
        this.font = font;
        this.options = options;
        selections = new int[options.length];
        // options needs at least one row. A three-label first row starts at choice 1 (0 + 1, below
        // 3); no other row is adjusted.
        if (this.options[selected].length == 3) {
            selections[selected]++;
            if (selections[selected] >= 3)
                selections[selected] = 0;
        }
    }
    
    protected final void paintContent(Graphics g)
    {
        // Needs at least two rows, since index 1 is written unconditionally.
        if (GameSession.getInstance().isEnabled()) {
            selections[1] = 1;
        } else {
            selections[1] = 0;
        }
        drawY = GameConstants.screenHeight - GameConstants.menuPipeImage.getImage().getHeight();
        // Subtraction binds before >>, so this centres the row image: a 240 px screen and a 200 px
        // image give x 20.
        drawX = GameConstants.screenWidth -
            GameConstants.menu0Image.getImage().getWidth() >> 1;
        // Two pipe images sit at the bottom, under the left and right ends of the row image, and
        // the rows are stacked above them.
        g.drawImage(GameConstants.menuPipeImage.getImage(), drawX, drawY, 0);
        g.drawImage(GameConstants.menuPipeImage.getImage(),
                    drawX + GameConstants.menu0Image.getImage().getWidth() -
                    GameConstants.menuPipeImage.getImage().getWidth(), drawY, 0);
        drawY -= GameConstants.menu0Image.getImage().getHeight();
        // The last option is drawn lowest and option 0 on top, each row one menu0 height above the
        // one before. Rows with other than one or two labels get only their background.
        for (int i = options.length - 1; i >= 0; --i) {
            
            if(selected == i)
            {
                g.drawImage(GameConstants.menu0Image.getImage(), drawX, drawY, 0);
                g.drawImage(GameConstants.menu1Image.getImage(), drawX, drawY, 0);
            }
            else
            {
                g.drawImage(GameConstants.menu0Image.getImage(), drawX, drawY, 0);
            }
            
            if (options[i].length == 1) {
                // Centred in the row. menuTextLift is taken off the height before halving, which lifts
                // the text slightly.
                font.drawString(g, options[i][0], drawX + (GameConstants.menu0Image.getImage().getWidth() -
                    font.stringWidth(options[i][0]) >> 1), drawY +
                    (GameConstants.menu0Image.getImage().getHeight() -
                    font.stringHeight(options[i][0]) - GameConstants.menuTextLift >>
                    1), Graphics.TOP | Graphics.LEFT);
            } else if (options[i].length == 2) {
                font.drawString(g, options[i][selections[i]], drawX + (GameConstants.menu0Image.getImage().getWidth() -
                    font.stringWidth(options[i][selections[i]]) >> 1), drawY +
                    (GameConstants.menu0Image.getImage().getHeight() -
                    font.stringHeight(options[i][selections[i]]) -
                    GameConstants.menuTextLift >> 1), Graphics.TOP | Graphics.LEFT);
            }
            drawY -= GameConstants.menu0Image.getImage().getHeight();
        }
    }

    private void toggleOption()
    {
        if (options[selected].length == 2) {
            selections[selected] = 1 - selections[selected];
        }
    }

    protected final void onAction(int gameAction)
    {
        // Left and right move the highlight only when the listener is a GameScreen, wrapping at
        // both ends: left from row 0 goes to the last row.
        if(GameUtils.isLeft(gameAction))
            if(listener instanceof GameScreen)
            {
                selected = selected > 0 ? selected - 1 : options.length - 1;
            }
        if(GameUtils.isRight(gameAction))
            if(listener instanceof GameScreen)
            {
                selected = selected < options.length - 1 ? selected + 1 : 0;
            }
        if(GameUtils.isUp(gameAction))
        {
            // Up and down both just flip a two-label row; one-label rows ignore them.
            if (options[selected].length == 2) {
                toggleOption();
            }
        }
        if(GameUtils.isDown(gameAction))
        {
            if (options[selected].length == 2) {
                toggleOption();
            }
        }
        if(GameUtils.isFire(gameAction))
        {
            if (options[selected].length == 2) {
                toggleOption();
                GameSession.getInstance().toggle();
            }
            if (listener != null) {
                listener.onOptionSelected(selected);
            }
        }
    }

    public final void handleKey(int keyCode, int gameAction)
    {
        // With a listener set, any action key takes the same path as onAction(Canvas.FIRE). The base class
        // only sees the key otherwise.
        if (listener != null && GameUtils.isActionKey(keyCode)) {
            onAction(Canvas.FIRE);
            return;
        }
        super.handleKey(keyCode, gameAction);
    }

    public final boolean handlePointer(int x, int y)
    {
        // The left soft-label hit area grows 25 px above, below and to the right, but not to the
        // left. A hit there is passed on to MenuScreen2.
        if(GameUtils.rectContains(GameConstants.leftLabelX, GameConstants.softLabelY - 25,
            font.stringWidth(this.leftLabel) + 25,
            font.stringHeight(this.leftLabel) + 50, x, y))
        {
            super.handlePointer(x, y);
            return true;
        }
        // The right soft-label area grows 25 px on every side. Without a listener, a hit there
        // returns false and the rows are not tested.
        if(GameUtils.rectContains(GameConstants.rightLabelX - 25,
            GameConstants.softLabelY - 25,
            font.stringWidth(rightLabel) + 50,
            font.stringHeight(rightLabel) + 50, x, y))
        {
            if (listener != null) {
                onAction(Canvas.FIRE);
                return true;
            }
        }
        else
        {
            int startY = GameConstants.screenHeight -
                GameConstants.menuPipeImage.getImage().getHeight();
            int startX = GameConstants.screenWidth -
                GameConstants.menu0Image.getImage().getWidth() >> 1;
            int optionY = startY -
                GameConstants.menu0Image.getImage().getHeight();
            // Rows are tested bottom-up at the same heights paintContent uses, but each hit box
            // starts 20 px right of the row and is the size of menu1.
            for (int i = options.length - 1; i >= 0; --i)
            {
                if(GameUtils.rectContains(startX + 20, optionY,
                    GameConstants.menu1Image.getImage().getWidth(),
                    GameConstants.menu1Image.getImage().getHeight(), x, y))
                {
                    // A tapped row becomes selected and the call returns true even with no
                    // listener; the listener gets onOptionTapped, not onOptionSelected.
                    selected = i;
                    if (options[selected].length == 2) {
                        toggleOption();
                        GameSession.getInstance().toggle();
                    }
                    if (listener != null) {
                        listener.onOptionTapped(selected);
                    }
                    return true;
                }
                optionY -= GameConstants.menu0Image.getImage().getHeight();
            }
        }
        return false;
    }
}
