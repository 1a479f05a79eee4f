/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * characters, or an empty string if no MD5 provider exists.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5摘要
 */
public class Md5Utils {

    /**
     * 计算MD5并转为十六进制字符串
     *
     * @param password
     * @return
     */
    public static String md5Hex(String password) {

        StringBuffer       buf = new StringBuffer();
        MessageDigest instance;
        try {
            // Algorithm names are matched case-insensitively, so "md5" finds MD5.
            instance = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // wherever that charset differs.
            byte[]        bs  = instance.digest(password.getBytes());
            for (byte b : bs) {
                int i = b & 255;//byte占8bit,并且有符号,而int类型为32bit,所以需要将高24位都变成0,这样输出就不会充满FF
                String hex = Integer.toHexString(i);
                if (hex.length() == 1) {//字符在16进制中应该占两位，当它占一位的时候，toHextString()会省略前面的0，我们手动补上为0
                    buf.append("0");
                }
                buf.append(hex);
            }
            return buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return  buf.toString();
    }
}
