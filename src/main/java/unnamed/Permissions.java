/*
 * Holds the dangerous permissions the app uses, as single names and as groups for PermissionUtils.
 */
package unnamed;

import android.Manifest;

/**
 * 应用用到的危险权限
 */
public final class Permissions {

    public static final class Permission {
        public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static final class Group {
        /**
         * The arrays are public and mutable; FIRST refers to this same array, so changing one
         * element changes both.
         */
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        /**
         * 选择头像：存储
         */
        public static final String[] FIRST = STORAGE;
        /**
         * 选择头像：相机
         */
        public static final String[] SECOND = {Manifest.permission.CAMERA};
    }
}
