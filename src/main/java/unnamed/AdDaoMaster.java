/*
 * Sets up the SQLite schema at version 3 for two greenDAO tables and hands out sessions over it.
 * The constructor registers both DAO classes, which fills the inherited config map that each new
 * session clones. createAllTables and dropAllTables act on the same two DAOs in the same order.
 * The open helpers plug into Android's open-or-create cycle: a fresh database gets both tables,
 * and UpgradeOpenHelper answers an upgrade by dropping and recreating them, so stored rows are
 * lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obbetia.ad.GreenDao.gen.AdFontsDao;
import com.obbetia.ad.GreenDao.gen.AdSearchLabelDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class AdDaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper as the database version; raising it makes the platform call
     * onUpgrade on databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdFontsDao.createTable(db, ifNotExists);
        AdSearchLabelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdFontsDao.dropTable(db, ifExists);
        AdSearchLabelDao.dropTable(db, ifExists);
    }
    
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs on a database without these tables, either a new
            // one or one just cleared by dropAllTables.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class UpgradeOpenHelper extends SchemaOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public AdDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public AdDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO that AdDaoSession builds must be registered here; otherwise its config lookup
        // in the session's map returns null.
        registerDaoClass(AdFontsDao.class);
        registerDaoClass(AdSearchLabelDao.class);
    }
    
    @Override
    public AdDaoSession newSession() {
        return new AdDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public AdDaoSession newSession(IdentityScopeType type) {
        return new AdDaoSession(db, type, daoConfigMap);
    }

    public AdDaoSession createSession() {
        return newSession();
    }
    
}
