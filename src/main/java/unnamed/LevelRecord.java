/*
 * Holds one level's earned stars and best score and converts them to and from bytes through
 * Serializer. Both values start at 0, and fromBytes overwrites both from data that toBytes wrote.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Per-level progress: the stars and the best score.
 */
public final class LevelRecord {
    private int stars = 0;
    private int bestScore = 0;
    
    public final int getStars() {
        return stars;
    }
    
    public final void setStars(int stars) {
        this.stars = stars;
    }
    public final void setBestScore(int bestScore)
    {
        this.bestScore = bestScore;
    }
    
    public final int getBestScore()
    {
        return bestScore;
    }
    
    /**
     * Writes stars then bestScore as Serializer Integers; fromBytes must read them in the same order.
     */
    public final byte[] toBytes() throws IOException 
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Serializer.writeObject(new Integer(stars) , baos);        
        Serializer.writeObject(new Integer(bestScore) , baos);        
        return baos.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException 
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        // Each value is read back as an Integer and unboxed; data in another order or of another
        // type makes the cast throw.
        stars = ((Integer) Serializer.readObject(bais, null)).intValue();
        bestScore = ((Integer) Serializer.readObject(bais, null)).intValue();
    }
}
