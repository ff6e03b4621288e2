/*
 * Lazily created shared Serializer subclass whose createObject maps id 0 to a new empty
 * LevelRecord and any other id to null.
 */
package unnamed;

public final class LevelRecordFactory extends Serializer {
    private static LevelRecordFactory instance;
    public static LevelRecordFactory getInstance() {
        if(instance == null)
            instance = new LevelRecordFactory();
        
        return instance;
    }
    
    public final LevelRecord createObject(int id) {
        if(id == 0)
            return new LevelRecord();
        
        return null;
    }

}
