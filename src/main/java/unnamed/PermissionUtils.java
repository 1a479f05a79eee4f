/*
 * Permission requests made by groups: each String[] group is flattened into the inherited list,
 * and callback() starts the request through PermissionUtil.request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 按权限组申请：with(activity).permissions(组...).callback(callback)
 */
public class PermissionUtils extends PermissionUtil {

    PermissionUtils(Activity activity) {
        super(activity);
    }

    public static PermissionUtils with(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * True only if every group is fully granted; with no groups given it returns true.
     */
    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermission(context, group)) {
                return false;
            }
        }
        return true;
    }

    public PermissionUtils permissions(String[]... groups) {
        for (String[] group : groups) {
            // Adds the permissions of all groups in order, so a permission shared by two groups is
            // listed twice.
            permission(group);
        }
        return this;
    }

    /**
     * 设置回调并发起申请
     */
    public void callback(PermissionCallback callback) {
        // The same manifest check and result routing as request() apply.
        request(callback);
    }

    public static void openAppSettings(Context context) {
        gotoPermissionSettings(context);
    }
}
