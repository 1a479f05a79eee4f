package unnamed;

import java.util.List;

/**
 * Each callback gets the permission names the result applies to.
 */
public interface PermissionCallback {

    /**
     * 许可通过回调
     *
     * @param permissions 许可列表
     */
    void onGranted(List<String> permissions, boolean quick);

    /**
     * 许可拒绝回调
     *
     * @param permissions 许可列表
     */
    void onDenied(List<String> permissions, boolean doNotAgain);

}
