/*
 * Converts Incident objects to and from rows of the INCIDENT table for greenDAO's AbstractDao. The
 * Properties ordinals fix the column order: id at 0, serverId at 1 and noAgrupar at 2. bindValues
 * writes them as parameters 1 to 3, and readEntity reads them from cursor columns offset to
 * offset+2, so all three places must change together. updateKeyAfterInsert puts the new row id
 * into the entity after an insert.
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

/** DAO for table "INCIDENT". */
public class IncidentDao extends AbstractDao<Incident, Long> {

    public static final String TABLENAME = "INCIDENT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property NoAgrupar = new Property(2, boolean.class, "noAgrupar", false, "NO_AGRUPAR");
    }

    public IncidentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SERVER_ID may hold NULL while NO_AGRUPAR is NOT NULL, matching a Long field and a
        // primitive boolean field.
        db.execSQL("CREATE TABLE " + constraint + "\"INCIDENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVER_ID\" INTEGER ," +
                "\"NO_AGRUPAR\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INCIDENT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Incident entity) {
        stmt.clearBindings();
        // Null ids are skipped rather than bound; after clearBindings an unbound parameter is
        // NULL, so a null id lets SQLite assign one.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long serverId = entity.getServerId(); if (serverId != null) stmt.bindLong(2, serverId);
        // Booleans are stored as 1 or 0, so noAgrupar true binds 1L.
        stmt.bindLong(3, entity.getNoAgrupar() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Incident entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Incident readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so a NULL comes back as null rather than
        // as a number.
        return new Incident(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.getShort(offset + 2) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, Incident entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Any nonzero stored value reads as true, the inverse of the 1 or 0 written in bindValues.
        entity.setNoAgrupar(cursor.getShort(offset + 2) != 0);
    }

    @Override protected final Long updateKeyAfterInsert(Incident entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Incident entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Incident entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
