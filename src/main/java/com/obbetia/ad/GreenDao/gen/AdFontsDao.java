/*
 * Maps AdFonts entities to and from rows of the AD_FONTS table for greenDAO. createTable and
 * dropTable manage the schema, and bindValues copies an entity's fields into an insert or update
 * statement. readKey and readEntity rebuild entities from a cursor, and updateKeyAfterInsert
 * writes the SQLite row id back into the entity. The Properties ordinals 0 to 3 fix the column
 * order: statement parameters are the ordinal plus one, and cursor columns are read at offset plus
 * the ordinal.
 */
package com.obbetia.ad.GreenDao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.obbetia.ad.Model.AdFonts;

import unnamed.AdDaoSession;

/**
 * DAO for table "AD_FONTS", in the form greenDAO generates for the AdFonts entity.
 */
public class AdFontsDao extends AbstractDao<AdFonts, Long> {

    public static final String TABLENAME = "AD_FONTS";

    /**
     * Properties of entity AdFonts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to "_id", the INTEGER PRIMARY KEY, so inserting an entity with a null id lets
         * SQLite assign the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
    }


    public AdFontsDao(DaoConfig config) {
        super(config);
    }

    public AdFontsDao(DaoConfig config, AdDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE does nothing when AD_FONTS already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_FONTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" TEXT," + // 2: value
                "\"LOCAL_PATH\" TEXT);"); // 3: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_FONTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdFonts entity) {
        // Clears earlier bindings so that a reused statement does not keep a previous entity's
        // value in a parameter skipped here. A null field leaves its parameter unbound, which
        // SQLite stores as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
    }

    /**
     * Binds the same four parameters as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement, so a new column must be added to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdFonts entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column. offset lets entity columns start later in a cursor that
        // carries other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdFonts readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL in the table comes back as a null
        // field rather than a number or an empty value.
        AdFonts entity = new AdFonts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // localPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdFonts entity, int offset) {
        // Refreshes an existing instance in place. Only the four stored columns are overwritten,
        // and any other field of the object is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(AdFonts entity, long rowId) {
        // Writing the new row id into the entity lets later updates and deletes of the same object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdFonts entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity. It returns true once the entity has a row key
     * from an insert or a load.
     */
    @Override
    public boolean hasKey(AdFonts entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing AD_FONTS rows.
        return true;
    }

}
