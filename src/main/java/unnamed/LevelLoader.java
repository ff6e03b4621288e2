/*
 * Reads levels from one binary resource. It holds a 1-byte level count, a 4-byte length for each
 * level, then the level records back to back. loadLevel skips the earlier records by their lengths
 * and parses the requested one into a fresh LevelData. It swaps that into the static levelData
 * only at the end, so a read that fails midway leaves the previous level in place. Every number
 * passes through readNumber as an unsigned little-endian field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader
{
    /**
     * Scratch buffers for readNumber, one per field size, shared by every call.
     */
    private static byte[] buf4 = new byte[4];
    private static byte[] buf1 = new byte[1];
    private static byte[] buf2 = new byte[2];

    public static LevelData levelData = new LevelData();

    public final void loadLevel(int index)
    {
        String data = "";
        InputStream input = null;
        try
        {
            // The length table is read before skipping, so index must be below totalLevels and
            // each stored length must match its record exactly.
            input = this.getClass().getResourceAsStream("/diamond_level_50");
            int totalLevels = readNumber(1, input);
            int[] levelLengths = new int[totalLevels];
            for (int i = 0; i < levelLengths.length; i++) {
                levelLengths[i] = readNumber(4, input);
            }
            System.out.println("totoal lvels :: " + totalLevels);
            for (int i = 0; i < index; i++) {
                // Skips one whole level record; readFully consumes every byte or throws at end of
                // stream.
                new DataInputStream(input).readFully(new byte[levelLengths[i]]);
            }
            LevelData level = new LevelData();
            // The header holds floorY, playerY and speed at 4 bytes each, then rows, columns and
            // the three counts at 1 byte each, 17 bytes in all. Example: 2 items, no specials and
            // 1 gate make a 17 + 8 + 8 = 33-byte record.
            level.setFloorY(readNumber(4, input));
            level.playerY = readNumber(4, input);
            level.speed = readNumber(4, input);
            level.setRows(readNumber(1, input));
            level.setColumns(readNumber(1, input));
            int normalCount = readNumber(1, input);
            int specialCount = readNumber(1, input);
            int gateCount = readNumber(1, input);
            for (int i = 0; i < normalCount; i++) {
                LevelItem item = new LevelItem();
                item.imageId = readNumber(1, input);
                item.x = readNumber(1, input);
                item.y = readNumber(1, input);
                item.order = readNumber(1, input);
                level.items.addElement(item);
            }
            // Special items use the same 4-byte layout as normal ones but are built as
            // LevelItemSpecial and kept in their own list.
            for (int i = 0; i < specialCount; i++) {
                LevelItem special = new LevelItemSpecial();
                special.imageId = readNumber(1, input);
                special.x = readNumber(1, input);
                special.y = readNumber(1, input);
                special.order = readNumber(1, input);
                level.specialItems.addElement(special);
            }
            for (int i = 0; i < gateCount; i++) {
                LevelGate gate = new LevelGate();
                // Each gate record is 8 bytes: a 4-byte rail y, a 1-byte sideways move, a 1-byte moving
                // flag (only 1 means moving) and a 2-byte throw speed.
                gate.y = readNumber(4, input);
                gate.move = readNumber(1, input);
                gate.moving = readNumber(1, input) == 1;
                gate.speed = readNumber(2, input);
                level.gates.addElement(gate);
            }
            levelData = level;
            levelData.finishSetup();
            input.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                if (input != null)
                    input.close();
            } catch (IOException closeError) {
            }
        }
        System.out.println(" Data :: " + data);
    }

    public static void loadLevelCount() throws IOException
    {
        // Reads only the count byte at the start of the same resource, not the length table.
        InputStream stream = "".getClass().getResourceAsStream("/diamond_level_50");
        GameConstants.levelCount = readNumber(1, stream);
        stream.close();
    }

    /**
     * Reads an unsigned little-endian integer of 1, 2 or 4 buffer. Example: bytes 0x34 0x12 give
     * 0x1234 = 4660. The buffers are shared statics, so calls must not overlap.
     */
    private static int readNumber(int size, InputStream stream) throws IOException
    {
        byte[] buffer = null;
        switch (size) {
            case 1:
                buffer = buf1;
                break;
            case 2:
                buffer = buf2;
                break;
            case 4:
                buffer = buf4;
                break;
        }
        new DataInputStream(stream).readFully(buffer);
        switch (buffer.length) {
            case 1:
                return buffer[0] & 0xFF;
            case 2:
                return (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8);
            case 4:
                // In the 4-byte case, a top byte of 0x80 or more lands in the sign bit, so the
                // result is negative.
                return (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) +
                    ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24);
        }
        return 0;
    }
}
