/*
 * Tells whether the stored user's role differs from NORMAL_USER. It reads the integer
 * "institutionalRole" preference, defaulting to NORMAL_USER's code when absent, and maps it
 * through UserRole.fromCode.
 */
package unnamed;

import android.content.Context;

/**
 * 用户角色管理
 */
public class UserRoleManager {

    private UserRoleManager(){

    }

    public static UserRoleManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取当前用户类型
     */
    private UserRole getInstitutionalRole(Context context) {
        // An Integer default makes SharedPrefsUtils read with getInt, so the key must have been
        // stored as an Integer.
        return UserRole.fromCode( (Integer)  SharedPrefsUtils.getSharedPreference(context, "institutionalRole", UserRole.NORMAL_USER.getCode()));

    }

    /**
     * 判断当前用户是否不是普通用户
     * @param context
     * @return
     */
    public boolean isNotNormalUser(Context context) {

        return getInstitutionalRole(context) != UserRole.NORMAL_USER;
    }

    static class InstanceHolder{
        private static final UserRoleManager INSTANCE = new UserRoleManager();
    }


}
