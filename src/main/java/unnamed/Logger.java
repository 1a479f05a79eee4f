/*
 * Gates Android logging with a process-wide switch. Errors are logged whenever it is on; debug
 * messages also need Log.isLoggable to allow DEBUG for the tag.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private static boolean logEnabled = true;

    private static boolean verboseEnabled = true;


    private static String formatMessage(String log){

        // Concatenating with "" turns a null message into the text "null".
        return "" + log;
    }

    public static void setLogEnabled(boolean logEnabled) {
        Logger.logEnabled = logEnabled;
    }

    public static void logDebug(String TAG,String log){
        // isLoggable defaults to INFO for most tags, so debug output stays off unless the tag's
        // level is raised.
        if (logEnabled && Log.isLoggable(TAG,Log.DEBUG))
            Log.d(TAG,formatMessage(log));
    }

    public static void logError(String TAG,String log){
        if (logEnabled)
            Log.e(TAG,formatMessage(log));
    }


}
