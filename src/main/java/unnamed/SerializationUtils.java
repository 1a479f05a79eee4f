/*
 * Deep-copies a Serializable object graph by writing it to an in-memory byte array with Java
 * serialization, then reading it back. Every reachable object must be serializable; any failure is
 * printed and yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 通过对象序列化/反序列化实现深clone/copy
 */
public class SerializationUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T obj) {
        T cloneObj = null;
        try {
            //写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream    obs = new ObjectOutputStream(out);
            obs.writeObject(obj);
            // Closing flushes the stream's buffered block data, which must happen before
            // toByteArray() or the copy would be incomplete.
            obs.close();

            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
            // Transient fields come back in the copy with their default values.
            ObjectInputStream    oos         = new ObjectInputStream(inputStream);
            //返回生成的新对象
            cloneObj = (T) oos.readObject();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

}
