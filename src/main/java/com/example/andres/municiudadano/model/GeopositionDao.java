/*
 * Translates between Geoposition objects and the one-column GEOPOSITION table for greenDAO's
 * AbstractDao, which calls these overrides during inserts, updates, loads and deletes. createTable
 * and dropTable manage the schema. bindValues puts the id into statement parameter 1, and readKey
 * and readEntity take it from the cursor column at the given offset. updateKeyAfterInsert writes
 * the new row id back into the object.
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

/** DAO for table "GEOPOSITION". */
public class GeopositionDao extends AbstractDao<Geoposition, Long> {

    public static final String TABLENAME = "GEOPOSITION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GeopositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEOPOSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEOPOSITION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Geoposition entity) {
        // Clears values left from an earlier bind, so a null id leaves parameter 1 as NULL and
        // SQLite assigns a fresh row id to the INTEGER PRIMARY KEY.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Geoposition entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Geoposition readEntity(Cursor cursor, int offset) {
        return new Geoposition(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Geoposition entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * Runs after an insert and stores the row id SQLite chose in the entity, so hasKey then
     * returns true.
     */
    @Override protected final Long updateKeyAfterInsert(Geoposition entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Geoposition entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Geoposition entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
