/*
 * Opens the app's database once, lazily, through the holder-class idiom, and hands out the single
 * AdDaoSession created from it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.obbetia.ad.AdEditorApplication;

/**
 * AdEditor数据库单例
 */
public class DaoManager {

    private AdDaoMaster dbHelper;
    private AdDaoSession daoSession;

    private DaoManager() {
        // The database opens in the constructor, so the first getInstance() call does the disk
        // work and needs AdEditorApplication.getInstance() to be ready.
        initDatabase();
    }

    public static DaoManager getInstance() {
        return DaoManager.InstanceHolder.INSTANCE;
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {

        //获取自定义的DatabaseHelper
        AdDaoMaster.UpgradeOpenHelper helper = new AdDaoMaster.UpgradeOpenHelper(AdEditorApplication.getInstance().getApplicationContext(), "obbetiaAD.db", null);
        /* 获取可写的数据库对象 */
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        dbHelper = new AdDaoMaster(writableDatabase);

        daoSession = dbHelper.createSession();
    }

    public AdDaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Class initialization runs once, so INSTANCE is built at most once, even with concurrent
     * first callers, and without explicit locking.
     */
    static class InstanceHolder {
        private static final DaoManager INSTANCE = new DaoManager();
    }
}
