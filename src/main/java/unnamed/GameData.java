/*
 * Draws a panel of any size. The whole box is first filled with one colour. The top and bottom
 * edge images are then tiled between the corners, and the side edges after them, each pass under a
 * clip that cuts off the last tile. The four corners are drawn last, and the caller's clip is
 * restored after each tiling pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Popup panel in nine pieces: four corners, four edges tiled along the sides, and the inside
 * filled with one colour.
 */
public final class GameData {
    private final Image leftTop;
    private final Image rightTop;
    private final Image leftDown;
    private final Image rightDown;
    private final Image topLine;
    private final Image leftMid;
    private final Image rightMid;
    private final Image downLine;
    private final int fillColor;

    public GameData(Image leftTop, Image rightTop, Image leftDown, Image rightDown, Image topLine,
            Image leftMid, Image rightMid, Image downLine, int fillColor) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftDown = leftDown;
        this.rightDown = rightDown;
        this.topLine = topLine;
        this.leftMid = leftMid;
        this.rightMid = rightMid;
        this.downLine = downLine;
        this.fillColor = fillColor;
    }

    /**
     * The right and bottom pieces are anchored to x + w and y + h, so every piece lies inside the
     * w by h box.
     */
    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        int left = x + leftTop.getWidth();
        int right = x + w - rightTop.getWidth();
        // clipRect narrows the current clip, cutting off the overhang of the last tile. For
        // example, with left 10, right 95 and tiles 20 wide, tiles start at 10, 30, 50, 70 and 90,
        // and the last shows only 5 pixels.
        g.clipRect(left, y, right - left, h);
        for (int i = left; i < right; i += topLine.getWidth()) {
            g.drawImage(topLine, i, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(downLine, i, y + h, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Because clipRect only narrows, the full clip is restored here; otherwise the side pass
        // would be limited to the top strip.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        int top = y + leftTop.getHeight();
        int bottom = y + h - leftDown.getHeight();
        g.clipRect(x, top, w, bottom - top);
        for (int i = top; i < bottom; i += leftMid.getHeight()) {
            g.drawImage(leftMid, x, i, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rightMid, x + w, i, Graphics.TOP | Graphics.RIGHT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // The corners come after the edges so they cover the tile ends.
        g.drawImage(leftTop, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightTop, x + w, y, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(leftDown, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(rightDown, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
