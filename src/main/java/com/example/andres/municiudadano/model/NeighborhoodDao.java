/*
 * Maps Neighborhood objects to the two columns of the NEIGHBORHOOD table, _id and DESCRIPCION, for
 * greenDAO's AbstractDao. The Properties ordinals 0 and 1 decide both the cursor columns read at
 * offset and offset+1 and the statement parameters 1 and 2, so createTable, bindValues and
 * readEntity must keep the same order. A null description is stored as NULL and comes back as
 * null.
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

/** DAO for table "NEIGHBORHOOD". */
public class NeighborhoodDao extends AbstractDao<Neighborhood, Long> {

    public static final String TABLENAME = "NEIGHBORHOOD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Descripcion = new Property(1, String.class, "descripcion", false, "DESCRIPCION");
    }

    public NeighborhoodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DESCRIPCION is TEXT without NOT NULL, so a row may hold no description.
        db.execSQL("CREATE TABLE " + constraint + "\"NEIGHBORHOOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DESCRIPCION\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEIGHBORHOOD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Neighborhood entity) {
        // Clearing ensures that a null descripcion leaves parameter 2 as NULL rather than a string
        // bound for an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(2, descripcion);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Neighborhood entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Neighborhood readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null in the new object; for example, a row (7,
        // NULL) gives id 7 and descripcion null.
        return new Neighborhood(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Neighborhood entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescripcion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * Copies SQLite's assigned row id into the entity after the insert and returns it.
     */
    @Override protected final Long updateKeyAfterInsert(Neighborhood entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Neighborhood entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Neighborhood entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
