package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet read from a .GT file. The file is big-endian: an int PNG length and the PNG of the
 * whole sheet; a short frame count and per frame the shorts sx, sy, w, h (the frame's rectangle in
 * the sheet) and ox, oy (its top-left relative to the anchor point); a short animation count and
 * per animation a short frame count followed by that many short frame indices.
 */
public final class Theme {
    private Image image;
    private short[] frames = new short[0];
    private short[][] animations = new short[0][];

    /**
     * Returns the whole class-path resource, or null when it cannot be read.
     */
    public static byte[] readFile(String path) {
        try {
            InputStream in = Theme.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // The loop stops on -1 at end of stream, and also on 0. A missing resource makes in
            // null, which ends up in the catch and returns null.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * withImage false reads the frame and animation tables only.
     */
    public final void parse(byte[] data, boolean withImage) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The PNG bytes are always read, even when withImage is false, so the tables start at
            // the right offset.
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            if (withImage) {
                image = Image.createImage(png, 0, png.length);
            }
            // Six shorts per frame (sx, sy, w, h, ox, oy), so 3 frames give 18 entries.
            frames = new short[in.readShort() * 6];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = in.readShort();
            }
            // An animation with a zero count gets an empty array.
            animations = new short[in.readShort()][];
            for (int a = 0; a < animations.length; a++) {
                animations[a] = new short[in.readShort()];
                for (int i = 0; i < animations[a].length; i++) {
                    animations[a][i] = in.readShort();
                }
            }
        } catch (IOException e) {
            // A truncated file leaves the tables as far as they were read. Fields not yet reached
            // keep their previous values.
            e.printStackTrace();
        }
    }

    public final int frameCount() {
        return frames.length / 6;
    }

    public final int frameWidth(int frame) {
        return frames[frame * 6 + 2];
    }

    public final int frameHeight(int frame) {
        return frames[frame * 6 + 3];
    }

    /**
     * Fills rect with the frame's x and y offset from the anchor, then its width and height.
     */
    public final void frameRect(int frame, int[] rect) {
        // The offsets come first here, while the file stores them last.
        rect[0] = frames[frame * 6 + 4];
        rect[1] = frames[frame * 6 + 5];
        rect[2] = frames[frame * 6 + 2];
        rect[3] = frames[frame * 6 + 3];
    }

    public final int animationCount() {
        return animations.length;
    }

    public final short[] animation(int index) {
        return animations[index];
    }

    /**
     * Draws the frame with its top-left at the anchor plus the frame's offset.
     */
    public final void draw(Graphics g, int frame, int x, int y, int transform) {
        // image is only set by a parse with withImage true.
        int i = frame * 6;
        g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], transform,
                x + frames[i + 4], y + frames[i + 5], Graphics.TOP | Graphics.LEFT);
    }
}
