/*
 * Writes and reads values in a tagged binary format: one type byte, then the payload through
 * DataOutputStream, with Vector and Hashtable contents written by recursion into the same stream.
 * readObject mirrors writeObject tag for tag and uses a subclass's createObject to build
 * LevelRecord instances before filling them from their bytes.
 */
package unnamed;

public abstract class Serializer {

    public abstract LevelRecord createObject(int id);

    public static void writeObject(Object obj, java.io.ByteArrayOutputStream out) throws java.io.IOException {
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);

        // Tags are 0 Integer, 1 String, 2 Vector, 3 Hashtable, 4 LevelRecord, 5 byte[], 6 Long and
        // 7 Boolean; an object of any other type writes nothing. A Vector of Integer 5 and "a"
        // becomes 02, 00000002, 00, 00000005, 01, 0001, 61.
        if (obj instanceof LevelRecord) {
            dos.writeByte(4);
            // The id is written as 0, so createObject receives 0 when reading records written
            // here.
            dos.writeInt(0);
            byte[] data = ((LevelRecord) obj).toBytes();
            dos.writeInt(data.length);
            dos.write(data);
        } else if (obj instanceof String) {
            dos.writeByte(1);
            dos.writeUTF((String) obj);
        } else if (obj instanceof Integer) {
            dos.writeByte(0);
            dos.writeInt(((Integer) obj).intValue());
        } else if (obj instanceof Long) {
            dos.writeByte(6);
            dos.writeLong(((Long) obj).longValue());
        } else if (obj instanceof java.util.Vector) {
            java.util.Vector vec = (java.util.Vector) obj;
            dos.writeByte(2);
            dos.writeInt(vec.size());
            for (int i = 0; i < vec.size(); i++) {
                writeObject(vec.elementAt(i), out);
            }
        } else if (obj instanceof java.util.Hashtable) {
            dos.writeByte(3);
            java.util.Hashtable ht = (java.util.Hashtable) obj;
            dos.writeInt(ht.size());
            // Pairs are written in enumeration order, each key immediately followed by its value.
            java.util.Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object value = ht.get(key);
                writeObject(key, out);
                writeObject(value, out);
            }
        } else if (obj instanceof byte[]) {
            byte[] data = (byte[]) obj;
            dos.writeByte(5);
            dos.writeInt(data.length);
            dos.write(data, 0, data.length);
        } else if (obj instanceof Boolean) {
            dos.writeByte(7);
            dos.writeBoolean(((Boolean) obj).booleanValue());
        }
    }

    public static Object readObject(java.io.ByteArrayInputStream in, Serializer factory) throws java.io.IOException {
        // An unknown tag returns this plain Object after consuming only the tag byte.
        Object result = new Object();
        // Each recursive call wraps the same ByteArrayInputStream, and DataInputStream reads
        // through without buffering ahead, so nested calls continue where the caller stopped.
        java.io.DataInputStream dis = new java.io.DataInputStream(in);
        byte type = dis.readByte();
        switch (type) {
        case 0:
            result = new Integer(dis.readInt());
            break;
        case 1:
            result = dis.readUTF();
            break;
        case 2: {
            int size = dis.readInt();
            java.util.Vector vec = new java.util.Vector(size);
            int i = 0;
            for (; i < size; i++) {
                vec.addElement(readObject(in, factory));
            }
            result = vec;
            break;
        }
        case 3: {
            int size = dis.readInt();
            java.util.Hashtable ht = new java.util.Hashtable(size);
            int i = 0;
            for (; i < size; i++) {
                Object key = readObject(in, factory);
                Object value = readObject(in, factory);
                ht.put(key, value);
            }
            result = ht;
            break;
        }
        case 4: {
            int id = dis.readInt();
            // The record is created first, then its length-prefixed bytes are read and handed to
            // fromBytes.
            LevelRecord obj = factory.createObject(id);
            result = obj;
            byte[] data = new byte[dis.readInt()];
            dis.read(data);
            obj.fromBytes(data);
            break;
        }
        case 5: {
            byte[] data = new byte[dis.readInt()];
            result = data;
            dis.read(data);
            break;
        }
        case 6:
            result = new Long(dis.readLong());
            break;
        case 7:
            result = new Boolean(dis.readBoolean());
            break;
        default:
            break;
        }
        return result;
    }
}
