/*
 * Saves level progress when run: the serialized level list and lastUnlockedLevel are written to
 * RecordStore under two GameConstants keys. Any exception is printed and swallowed, so the caller
 * is never told of a failed write.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class SaveTask implements Runnable { 
    SaveTask(GameScreen screen) {
        
    }

    public final void run() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // Writes the serialized level list first, then lastUnlockedLevel as a decimal string.
            Serializer.writeObject(GameConstants.levelList , baos);
            RecordStore.write(GameConstants.recordLevelListKey, baos.toByteArray());
            
            RecordStore.write(GameConstants.recordUnlockedKey, (GameConstants.lastUnlockedLevel+"").getBytes());            
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

}
