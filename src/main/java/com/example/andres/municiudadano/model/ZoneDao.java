/*
 * Maps Zone objects to the single-column ZONE table through greenDAO's AbstractDao. AbstractDao
 * uses these hooks to create or drop the table, bind the key into statements, read entities back
 * from cursor rows and copy the row id SQLite assigns into the entity after an insert. _id is
 * ordinal 0, bind index 1 and cursor offset + 0.
 */
package com.example.andres.municiudadano.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ZONE". */
public class ZoneDao extends AbstractDao<Zone, Long> {

    public static final String TABLENAME = "ZONE";

    public static class Properties {
        /**
         * Ordinal 0 is the cursor position read below; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public ZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix lets setup run again on an existing database without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Zone entity) {
        // Clearing drops the previous entity's key from a reused statement. A null id stays
        // unbound, so the insert stores NULL and SQLite picks the row id.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Zone entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Zone readEntity(Cursor cursor, int offset) {
        // Reads from offset so this column can follow other columns in a combined row.
        return new Zone(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Zone entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * After an insert with a null id, stores SQLite's row id (for example 9) in the entity and
     * returns it as the key.
     */
    @Override protected final Long updateKeyAfterInsert(Zone entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Zone entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Zone entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
