/*
 * Maps AdSearchLabel search records to the AD_SEARCH_LABEL table for greenDAO. createTable and
 * dropTable manage the schema, bindValues fills statements by parameter index (ordinal plus one),
 * and readKey and readEntity rebuild records from cursor columns at offset plus ordinal. usedTime
 * is a primitive int stored in a NOT NULL column, so it is always bound and read without a null
 * check.
 */
package com.obbetia.ad.GreenDao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.obbetia.ad.Model.AdSearchLabel;

import unnamed.AdDaoSession;

/**
 * DAO for table "AD_SEARCH_LABEL", in the form greenDAO generates for the AdSearchLabel entity.
 */
public class AdSearchLabelDao extends AbstractDao<AdSearchLabel, Long> {

    public static final String TABLENAME = "AD_SEARCH_LABEL";

    /**
     * Properties of entity AdSearchLabel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * int.class matches the primitive usedTime field, which can never be null.
         */
        public final static Property UsedTime = new Property(2, int.class, "usedTime", false, "USED_TIME");
    }


    public AdSearchLabelDao(DaoConfig config) {
        super(config);
    }

    public AdSearchLabelDao(DaoConfig config, AdDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USED_TIME is NOT NULL. TEXT may hold NULL, and readEntity turns it back into a null
        // text.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_SEARCH_LABEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"USED_TIME\" INTEGER NOT NULL );"); // 2: usedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_SEARCH_LABEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdSearchLabel entity) {
        // Clearing first keeps a reused statement from carrying a previous record's id or text
        // when those are null for this record.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // Bound unconditionally, so a record whose usedTime was never set stores 0 and still
        // satisfies NOT NULL.
        stmt.bindLong(3, entity.getUsedTime());
    }

    /**
     * Twin of the DatabaseStatement overload for a raw SQLiteStatement, and the two must stay in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdSearchLabel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getUsedTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdSearchLabel readEntity(Cursor cursor, int offset) {
        // usedTime is read with getInt and no isNull check, which relies on the column being NOT
        // NULL.
        AdSearchLabel entity = new AdSearchLabel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getInt(offset + 2) // usedTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdSearchLabel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsedTime(cursor.getInt(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(AdSearchLabel entity, long rowId) {
        // Stores the generated row id so that later updates of this record hit the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdSearchLabel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdSearchLabel entity) {
        // True once the record has a key from an insert or a load. A null record is not handled
        // here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored search records, for example to change
        // usedTime.
        return true;
    }

}
