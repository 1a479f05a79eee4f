/*
 * Builds a long id by adding a random offset of up to eight digits to the current epoch
 * milliseconds.
 */
package unnamed;

/**
 * 基于当前时间的简单ID生成器
 */
public class IdGenerator {

    private static byte[] LOCK = new byte[0];

    public static long generateId() {
        long idNum = 0;
        synchronized (LOCK) { //同步锁
            //获取9位随机数值
            idNum = (long) ((1 + Math.random()) * Math.pow(10, 8));
        }

        //去掉首位后与当前时间戳相加
        String ID = String.valueOf(idNum);
        // (1 + random) × 10^8 lies in [100000000, 200000000), so its text is nine digits starting
        // with 1. Dropping that digit leaves 0 to 99999999, e.g. 123456789 adds 23456789.
        long TIMESTAMP = System.currentTimeMillis() + Long.valueOf(ID.substring(1));
        return TIMESTAMP;
    }

}
