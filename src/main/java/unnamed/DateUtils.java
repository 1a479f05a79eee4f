/*
 * Formats the device's current local time as a string, using a year/month/day pattern with Chinese
 * unit characters and a 24-hour HH:mm:ss time.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentDateTime() {

        // A new formatter per call means no SimpleDateFormat instance is shared across threads.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        String str = fmt.format(date);
        return str;
    }
}
