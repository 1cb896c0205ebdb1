/*
 * Maps Auditoria to the two-column AUDITORIA table for greenDAO. The property ordinals, the column
 * order in CREATE TABLE, the statement parameter numbers and the cursor offsets all follow one
 * order, _id first and then ENVIADO. A new column has to be added to all four in step.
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

/** DAO for table "AUDITORIA". */
public class AuditoriaDao extends AbstractDao<Auditoria, Long> {

    public static final String TABLENAME = "AUDITORIA";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 must match bind parameter 2 and cursor offset+1.
         */
        public final static Property Enviado = new Property(1, boolean.class, "enviado", false, "ENVIADO");
    }

    public AuditoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so a NULL id on insert gets a fresh rowid. ENVIADO is NOT
        // NULL, so every insert must supply it.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDITORIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"ENVIADO\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDITORIA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Auditoria entity) {
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        // The flag is always bound because the column is NOT NULL: true is stored as 1, false as
        // 0.
        stmt.bindLong(2, entity.getEnviado() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Auditoria entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Auditoria readEntity(Cursor cursor, int offset) {
        // ENVIADO is read without a null check. Any nonzero value, for example 1, becomes true; 0
        // becomes false.
        return new Auditoria(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getShort(offset + 1) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, Auditoria entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills an existing entity in place, using the same offsets and conversion as the
        // constructor path above.
        entity.setEnviado(cursor.getShort(offset + 1) != 0);
    }

    @Override protected final Long updateKeyAfterInsert(Auditoria entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Auditoria entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Auditoria entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
