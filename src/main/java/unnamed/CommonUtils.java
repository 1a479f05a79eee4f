/*
 * Static helpers shared by the app, with no state between calls. logout removes six stored user
 * keys through SharedPrefsUtils, shows a toast, broadcasts ACTION_LOGOUT and opens LoginActivity.
 * The other methods format values: non-ASCII runs are percent-encoded, byte counts and millisecond
 * durations become text. They also size a ListView from its adapter's measured items, read the
 * app's version name, and resolve a Uri to a file path with a Pictures-directory fallback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;

import java.io.File;

/**
 * 常用工具类
 */

public class CommonUtils {

    /**
     * 登录过期：清除本地用户信息并跳转到登录页
     */
    public static void logout(Context activity) {
        // ToastUtils reuses one shared Toast, so a toast shown right after this one replaces this
        // text.
        ToastUtils.showShortToast("登陆过期，请重新登陆");
        // Each key is removed with its own apply(). The names must match the ones used when the
        // values were stored, or those values survive logout.
        SharedPrefsUtils.removeSharedPreference(activity, "accountId");
        SharedPrefsUtils.removeSharedPreference(activity, "token");
        SharedPrefsUtils.removeSharedPreference(activity, "institutionalRole");
        SharedPrefsUtils.removeSharedPreference(activity, "nickName");
        SharedPrefsUtils.removeSharedPreference(activity, "headPortrait");
        SharedPrefsUtils.removeSharedPreference(activity, "platformRole");

        //发送退出登录广播
        Intent logoutIntent = new Intent();
        // Receivers filter on this exact action string, so renaming it here means renaming it
        // wherever they register.
        logoutIntent.setAction("ACTION_LOGOUT");
        activity.sendBroadcast(logoutIntent);

        // The login screen is started on top of the current one, which is not finished here.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * url编码
     *
     * @param url
     * @return
     */
    public static String encodeNonAscii(String url) {
        // Fast path: when the default-charset byte count equals the char count, every char took
        // one byte, so the string is returned unchanged (for example "abc" gives 3 bytes for 3
        // chars).
        if (url.getBytes().length == url.length()) {
            return url;
        }
        // Hex digit table, indexed by a nibble value from 0 to 15.
        char unicode[] = "0123456789ABCDEF".toCharArray();
        StringBuilder em = new StringBuilder();
        // en collects a run of consecutive non-ASCII chars, so the whole run is converted to bytes
        // at once and surrogate pairs stay together.
        String en = "";
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // ASCII chars, including '%', '/' and spaces, pass through unescaped; any pending
            // non-ASCII run is flushed before them to keep the original order.
            if (c < 128) {
                if (en.length() > 0) {
                    byte[] bs = en.getBytes();
                    for (int j = 0; j < bs.length; j++) {
                        em.append('%');
                        // Each byte becomes %HH, high nibble first; masking with 0xF0 avoids sign
                        // extension. With a UTF-8 default charset, "é" gives bytes 0xC3 0xA9, so
                        // the output is "%C3%A9".
                        em.append(unicode[(bs[j] & 0xF0) >> 4]);
                        em.append(unicode[(bs[j] & 0xF) >> 0]);
                    }
                    en = "";
                }
                em.append(c);
            } else {
                en += c;
            }
        }
        // 编码末尾剩余的非ASCII字符
        if (en.length() > 0) {
            byte[] bs = en.getBytes();
            for (int j = 0; j < bs.length; j++) {
                em.append('%');
                em.append(unicode[(bs[j] & 0xF0) >> 4]);
                em.append(unicode[(bs[j] & 0xF) >> 0]);
            }
        }
        return em.toString();
    }

    /**
     * 格式化文件大小
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        // Units step by 1024. Below 1024 the raw byte count is returned, e.g. 500 gives "500B".
        if (size < 1024) {
            return String.valueOf(size) + "B";
        }
        // From here size holds whole KB, truncated: 1536 bytes becomes 1 and prints "1KB".
        size /= 1024;
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        }
        // Multiplying by 100 before dividing keeps two truncated decimals: 1536 KB gives
        // 153600/1024 = 150, printed as "1.50MB".
        if (size < 1024 * 1024) {
            size = size * 100 / 1024;
            return String.valueOf(size / 100) + "."
                    + String.format("%02d", size % 100) + "MB";
        } else {
            // Two divisions turn KB into GB with two decimals: 2097152 KB gives 209715200/1048576
            // = 200, printed as "2.00GB". There is no larger unit.
            size = size * 100 / 1024 / 1024;
            return String.valueOf(size / 100) + "."
                    + String.format("%02d", size % 100) + "GB";
        }
    }

    /**
     * 格式化视频时长
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        int minute;
        int hour;
        // Input is milliseconds and the sub-second part is dropped. Example: 3725000 ms is 3725 s,
        // giving second 5, minute 62%60 = 2, hour 1, so "01:02:05". Under an hour only "mm:ss" is
        // returned.
        duration /= 1000;
        int second = (int) (duration % 60);
        minute = (int) (duration / 60);
        minute %= 60;
        hour = (int) (duration / 3600);
        return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second)
                : String.format("%02d:%02d", minute, second);
    }

    /**
     * 设置ListView高度
     *
     * @param listView
     */
    public static void setListViewHeightByChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the layout params stay unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0; // ListView实际的高度,等于每个子项的高度总和
        for (int i = 0; i < listAdapter.getCount(); i++) { // 遍历所有子项
            // A null convertView makes the adapter build a fresh view for each item, so the cost
            // grows with the item count.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED on both axes, so each item reports its natural height,
            // not one constrained by the list's width.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 累计实际高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 最终listview的高度=分割线高度 * (子项数 - 1) + 各子项的高度之和
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        listView.setLayoutParams(params); // 重新设置ListView的高度
    }


    /**
     * 设置ListView宽度
     *
     * @param listView
     */
    public static void setListViewWidthByChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalWidth = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalWidth = Math.max(listItem.getMeasuredWidth(), totalWidth); // 取子项宽度的最大值
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The width becomes the widest item's unconstrained width; with no items it is set to 0.
        params.width = totalWidth;
        listView.setLayoutParams(params);
    }


    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {

        // The empty string is what callers get if the package lookup fails.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // Flag 0 asks only for basic package info, which already carries versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 根据uri获取文件path
     *
     * @param con
     * @param uri
     * @return
     */
    public static String getRealPathFromUri(Context con, Uri uri) {
        // A null Uri returns at once, so the later uri != null test always holds.
        if (uri == null) {
            return null;
        }

        String data = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested. A null cursor, an empty result or index -1 leaves
            // data null, which triggers the fallback below.
            Cursor cursor = con.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        //判断是否获取到文件路径
        if (TextUtils.isEmpty(data) && uri != null) {
            //未获取到路径时，按uri最后一段作为文件名到图片目录中查找

            String path = uri.toString();
            int start = path.lastIndexOf("/");
            String fileName = path.substring(start);
            File destFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(destFile, fileName);
            if (file.exists()) {
                //公共图片目录下存在该文件时直接使用
                data = file.getAbsolutePath();
            } else {
                // Otherwise a path in the app-specific Pictures directory is returned, whether or
                // not a file exists there.
                File externalFilesDir = con.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File newFile = new File(externalFilesDir, fileName);
                data = newFile.getAbsolutePath();
            }
        }

        return data;
    }


}
