package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * PermissionUtil 的另一组调用名
 */
public class PermissionHelper {

    public static PermissionUtil with(Activity activity) {
        return PermissionUtil.with(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return PermissionUtil.hasPermission(context, permissions);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return PermissionUtil.hasPermission(context, permissions);
    }

    public static void openPermissionSettings(Context context) {
        PermissionUtil.gotoPermissionSettings(context);
    }

    public static void openSettings(Context context) {
        PermissionUtil.gotoPermissionSettings(context);
    }
}
