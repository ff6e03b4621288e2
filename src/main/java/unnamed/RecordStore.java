/*
 * Keeps one byte array per name as record 1 of an RMS record store. Both methods close the store
 * in every case, and read turns any failure into null.
 */
package unnamed;

/**
 * One record store per name, holding its value as record 1.
 */
public final class RecordStore {

    /**
     * Returns null when nothing was stored under name.
     */
    public static byte[] read(String name) {
        javax.microedition.rms.RecordStore store = null;
        try {
            // Opening with create false throws when no store has the name, and the catch returns
            // null for it.
            store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    public static void write(String name, byte[] data) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            // A new store has no records, so addRecord gives id 1, the id that read and later
            // writes use.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(javax.microedition.rms.RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
