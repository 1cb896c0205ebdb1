/*
 * Maps Conformidad_Reclamo to the three-column CONFORMIDAD__RECLAMO table for greenDAO. Every
 * column is nullable. The write path binds a parameter only for a non-null field, and the read
 * path checks isNull on each column, so a null in the entity survives a round trip through the
 * database.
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

/** DAO for table "CONFORMIDAD__RECLAMO". */
public class Conformidad_ReclamoDao extends AbstractDao<Conformidad_Reclamo, Long> {

    /**
     * The name, with its two underscores, has to match the one used in createTable and dropTable
     * and the table already present in existing databases.
     */
    public static final String TABLENAME = "CONFORMIDAD__RECLAMO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CiudadanoId = new Property(1, Long.class, "ciudadanoId", false, "CIUDADANO_ID");
        /**
         * Ordinal 2 ties this property to bind parameter 3 and cursor offset+2.
         */
        public final static Property Respuesta = new Property(2, Boolean.class, "respuesta", false, "RESPUESTA");
    }

    public Conformidad_ReclamoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CIUDADANO_ID and RESPUESTA carry no NOT NULL, so rows may leave either one empty.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFORMIDAD__RECLAMO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"CIUDADANO_ID\" INTEGER ," +
                "\"RESPUESTA\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFORMIDAD__RECLAMO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conformidad_Reclamo entity) {
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        // A null citizen id leaves parameter 2 unbound, so the column stores NULL rather than 0.
        Long ciudadanoId = entity.getCiudadanoId(); if (ciudadanoId != null) stmt.bindLong(2, ciudadanoId);
        // TRUE binds 1, FALSE binds 0, and null binds nothing, which keeps the three states apart
        // in the column.
        Boolean respuesta = entity.getRespuesta(); if (respuesta != null) stmt.bindLong(3, respuesta ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conformidad_Reclamo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Conformidad_Reclamo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read. NULL comes back as null, and for
        // RESPUESTA a stored 0 reads back as false and 1 as true.
        return new Conformidad_Reclamo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, Conformidad_Reclamo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCiudadanoId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Mirrors the constructor path when refilling an entity in place. A NULL RESPUESTA resets
        // the field to null instead of leaving the old value.
        entity.setRespuesta(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
    }

    @Override protected final Long updateKeyAfterInsert(Conformidad_Reclamo entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Conformidad_Reclamo entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Conformidad_Reclamo entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
