/*
 * Runtime permission requests built as with(activity).permission(...).request(callback). request()
 * checks the manifest, stores the builder in a static map under a rotating request code and asks
 * the system. The static onRequestPermissionsResult finds the builder by that code, removes it and
 * splits the results into granted and denied lists for the callback. hasPermission and
 * gotoPermissionSettings stand apart from this flow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 运行时权限申请：with(activity).permission(...).request(callback)。
 * 结果由 BaseActivity.onRequestPermissionsResult 交回 onRequestPermissionsResult。
 */
public class PermissionUtil {

    /**
     * Shared by all activities; an entry stays until a result for its code arrives from the same
     * activity.
     */
    private static final SparseArray<PermissionUtil> PENDING = new SparseArray<>();
    /**
     * Static and unsynchronized, so request codes come from a single sequence for the whole
     * process.
     */
    private static int nextRequestCode = 1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback callback;

    /**
     * Package-private so PermissionUtils can extend it; callers use with().
     */
    PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionUtil permission(String... permissions) {
        // Permissions are appended in order, and duplicates are kept.
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * 申请权限；未在清单中注册的权限抛出 ManifestPermissionException
     */
    public void request(PermissionCallback callback) {
        // The manifest is checked before a request code is taken, so a ManifestPermissionException
        // leaves PENDING and the code counter unchanged.
        checkManifest(activity, permissions);
        this.callback = callback;
        int requestCode = nextRequestCode;
        // Codes cycle from 1 to 255: 1 becomes 2, 254 becomes 255, and 255 % 255 + 1 brings it
        // back to 1.
        nextRequestCode = nextRequestCode % 0xFF + 1;
        // A code that comes round again while its earlier request is still pending replaces that
        // entry.
        PENDING.put(requestCode, this);
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // Returns false at the first permission not granted; with no permissions given it returns
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开应用的权限设置页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an Activity has no task of its own, so the settings screen needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 把系统返回的结果交给对应请求的回调：有通过的回调 onGranted（全部通过时 isAll 为 true），
     * 有拒绝的回调 onDenied（有权限被勾选不再询问时 doNotAgain 为 true）
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        PermissionUtil request = PENDING.get(requestCode);
        // Results with an unknown code or from another activity are ignored, and any entry under
        // that code is left in place.
        if (request == null || request.activity != activity) {
            return;
        }
        PENDING.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Assumes grantResults holds one entry for each permission. An empty result, as the system
        // returns for an interrupted request, calls neither callback.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Both callbacks can fire for one result: onGranted first, with isAll false, then
        // onDenied.
        if (!granted.isEmpty()) {
            request.callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean doNotAgain = false;
            for (String permission : denied) {
                // After a denial, a false rationale flag is taken as "don't ask again"; one such
                // permission is enough to set doNotAgain.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    doNotAgain = true;
                }
            }
            request.callback.onDenied(denied, doNotAgain);
        }
    }

    private static void checkManifest(Context context, List<String> permissions) {
        String[] registered;
        try {
            registered = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            registered = null;
        }
        // A package that declares no permissions fails every request, with a null permission in
        // the exception.
        if (registered == null || registered.length == 0) {
            throw new ManifestPermissionException(null);
        }
        List<String> list = Arrays.asList(registered);
        for (String permission : permissions) {
            if (!list.contains(permission)) {
                throw new ManifestPermissionException(permission);
            }
        }
    }
}
