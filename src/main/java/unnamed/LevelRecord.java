package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Per-level progress of stars and moves.
 */
public final class LevelRecord {
    private int stars = 0;
    private int moves = 0;
    
    public final int getStars() {
        return stars;
    }
    
    public final void setStars(int s) {
        stars = s;
    }
    public final void setMoves(int m)
    {
        moves = m;
    }
    
    public final int getMoves()
    {
        return moves;
    }
    
    /**
     * Writes stars then moves as Serializer Integers; fromBytes must read them in the same order.
     */
    public final byte[] toBytes() throws IOException 
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Serializer.writeObject(new Integer(stars) , baos);        
        Serializer.writeObject(new Integer(moves) , baos);        
        return baos.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException 
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        // A missing value or a non-Integer value throws a runtime exception here, not an
        // IOException.
        stars = ((Integer) Serializer.readObject(bais, (Serializer) null)).intValue();
        moves = ((Integer) Serializer.readObject(bais, (Serializer) null)).intValue();
    }
}
