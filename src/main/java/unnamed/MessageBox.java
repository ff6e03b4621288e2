package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageBox
{
    WheelMenu textPanel;    
    private int panelHeight; 
    
    public MessageBox(MenuScreen2 listener)
    {
    }

    /**
     * Panel height is three quarters of the screen, since the +10 and -10 cancel. Width is three
     * quarters minus 20.
     */
    public final void showMessage(String message) {
        // Create a text panel sized to three quarters of the screen
        this.panelHeight = 10 + GameConstants.screenHeight * 3 / 4 - 10;
        this.textPanel = new WheelMenu(message, GameConstants.smallFont,
            GameConstants.screenWidth * 3 / 4 - 20, panelHeight,
            GameConstants.pauseButtonImage.getImage(), Graphics.LEFT | Graphics.BASELINE);

        // Shrink the panel height if the content is shorter than the panel
        if (textPanel.getHeight() < this.panelHeight) {
            // Short content shrinks the panel to its text height plus half a line.
            panelHeight = textPanel.getHeight() + GameConstants.smallFont.getLineHeight() / 2;           
        }
        
        // The text window is the panel height plus one line high
        textPanel.setHeight(this.panelHeight + GameConstants.smallFont.getLineHeight());
    }
}
