/*
 * Reads one language's strings from a binary resource into a Vector. The file holds a 1-byte
 * language count, a 2-byte entry count, each language's name length, the names, one 8-byte offset
 * per language, a table of 2-byte string lengths grouped by language, then the string data;
 * numbers are little-endian and each character is two bytes, low byte first. loadText skips
 * everything except the chosen language's lengths and strings. readBuffer and textBuffer are set
 * up and cleared within a loadText call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Language file parser.
 */
public final class LanguageFile {

    private byte[] readBuffer;
    private StringBuffer textBuffer;

    public final void loadText(Vector output, String resourceName, int langIndex) {
        InputStream in = null;
        try {
            in = "".getClass().getResourceAsStream(new StringBuffer().append("/").append(resourceName).toString());
            DataInputStream dis = new DataInputStream(in);
            readBuffer = new byte[2];
            textBuffer = new StringBuffer();
            byte numLanguages = (byte) readLittleEndian(dis, 1);
            short numEntries = (short) readLittleEndian(dis, 2);
            // Any exception, this one or a failed read, ends in the catch below, leaving output
            // with only the strings added before it.
            if (numLanguages == 0 || numEntries == 0)
                throw new Exception("no languages or text id's are present in the file");
            byte[] nameLengths = new byte[numLanguages];
            for (int i = 0; i < numLanguages; i++)
                nameLengths[i] = (byte) readLittleEndian(dis, 1);
            // skip language names (read and discard)
            for (int i = 0; i < numLanguages; i++)
                readString(dis, nameLengths[i] & 0xFF);
            // read long array (8 bytes each)
            byte targetLang = (byte) langIndex;
            long[] offsets = new long[numLanguages];
            for (int i = 0; i < numLanguages; i++)
                offsets[i] = readLong8(dis);
            // skip to target language section
            if (targetLang != 0)
                dis.readFully(new byte[targetLang * numEntries << 1]);
            // read string lengths for target language
            short[] lengths = new short[numEntries];
            for (int i = 0; i < numEntries; i++)
                lengths[i] = (short) readLittleEndian(dis, 2);
            // skip remaining sections
            int skip = (numEntries * numLanguages << 1) - (targetLang * numEntries << 1) - (numEntries << 1);
            if (skip > 0) dis.readFully(new byte[skip]);
            // skip to target language data
            if (offsets[targetLang] > 0)
                dis.readFully(new byte[(int) offsets[targetLang]]);
            // read actual strings
            for (int i = 0; i < numEntries; i++)
                output.addElement(readString(dis, lengths[i] & 0xFFFF));
            // Closing and clearing the buffers happen only on success; the catch closes the stream
            // itself.
            in.close();
            dis.close();
            textBuffer = null;
            readBuffer = null;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null)
                    in.close();
            } catch (IOException closeError) {
            }
        }
    }

    private String readString(DataInputStream dis, int length) throws IOException {
        if (textBuffer.length() > 0) textBuffer.delete(0, textBuffer.length());
        // length counts bytes, two per character, so bytes 0x41 0x00 give 'A'.
        for (int i = 0; i < length; i += 2) {
            dis.readFully(readBuffer);
            textBuffer.append((char) (((readBuffer[1] & 0xFF) << 8) + (readBuffer[0] & 0xFF)));
        }
        return textBuffer.toString();
    }

    private static int readLittleEndian(InputStream in, int numBytes) throws IOException {
        int result = 0;
        for (int i = 0; i < numBytes; i++)
            result += (in.read() & 0xFF) << i * 8;
        return result;
    }

    private static long readLong8(InputStream in) throws IOException {
        long result = 0L;
        for (int i = 0; i < 8; i++) {
            int b = in.read();
            result += (b & 0xFF) << i * 8;
        }
        return result;
    }
}
