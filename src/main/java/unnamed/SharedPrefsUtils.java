/*
 * Stores, reads and removes values in the single private preference file "share_date". The typed
 * SharedPreferences call is chosen from the runtime class of the value passed in. A key must
 * always be used with the same type, because reading a stored value with another type's getter
 * throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取封装工具类
 */
public class SharedPrefsUtils {

    /**
     * 存储SharedPreference对象
     *
     * @param context 上下文
     * @param key     键
     * @param obj     值
     */
    public static void putSharedPreference(Context context, String key, Object obj) {
        // The type is picked by the boxed class's simple name, so obj must be non-null. Any other
        // class, such as Double, is not written, though apply() still runs.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) obj);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) obj);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) obj);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) obj);
        }

        // apply() writes to disk asynchronously and reports no result; reads see the new value in
        // memory at once.
        editor.apply();

    }


    /**
     * 获取SharePrefence里面存入的值
     *
     * @param context 上下文
     * @param key     键
     * @param obj     值
     */
    public static Object getSharedPreference(Context context, String key, Object obj) {
        // obj serves as both the default and the type selector: passing 0 reads with getInt and
        // returns 0 when the key is absent. An unsupported type returns null.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(key, (String) obj);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) obj);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) obj);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) obj);
        }
        return null;
    }

    /**
     * 清除本地持久数据
     * @param context
     * @param key
     */
    public static void removeSharedPreference(Context context,String key){
        // Uses the same file as put and get; removing an absent key does nothing.
        SharedPreferences sp = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

}
