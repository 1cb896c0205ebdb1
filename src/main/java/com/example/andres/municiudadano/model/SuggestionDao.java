/*
 * Maps Suggestion objects to the nine-column SUGGESTION table for greenDAO's AbstractDao. Dates
 * are converted to and from epoch milliseconds, booleans to and from 1 and 0, and other nullable
 * fields to and from SQL NULL. The Properties ordinals, the column order in createTable, the bind
 * indexes minus one and the cursor offsets all follow one order. Changing a field therefore means
 * editing all four places together.
 */
package com.example.andres.municiudadano.model;

import java.util.Date;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SUGGESTION". */
public class SuggestionDao extends AbstractDao<Suggestion, Long> {

    public static final String TABLENAME = "SUGGESTION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal equals the column's cursor position and its bind index minus one; for
         * example, ServerId is ordinal 1, bound at index 2 and read at offset + 1.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property FechaAlta = new Property(2, Date.class, "fechaAlta", false, "FECHA_ALTA");
        public final static Property CiudadanoId = new Property(3, Long.class, "ciudadanoId", false, "CIUDADANO_ID");
        public final static Property Descripcion = new Property(4, String.class, "descripcion", false, "DESCRIPCION");
        public final static Property FechaRespuesta = new Property(5, Date.class, "fechaRespuesta", false, "FECHA_RESPUESTA");
        /**
         * Declared as the primitive boolean class because the entity field cannot be null.
         */
        public final static Property IsSuggestionResponseRead = new Property(6, boolean.class, "isSuggestionResponseRead", false, "IS_SUGGESTION_RESPONSE_READ");
        public final static Property Enviado = new Property(7, boolean.class, "enviado", false, "ENVIADO");
        public final static Property Respuesta = new Property(8, String.class, "respuesta", false, "RESPUESTA");
    }

    public SuggestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Dates are stored as INTEGER milliseconds, and only the two boolean columns are NOT NULL
        // because they come from primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SUGGESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVER_ID\" INTEGER ," +
                "\"FECHA_ALTA\" INTEGER ," +
                "\"CIUDADANO_ID\" INTEGER ," +
                "\"DESCRIPCION\" TEXT ," +
                "\"FECHA_RESPUESTA\" INTEGER ," +
                "\"IS_SUGGESTION_RESPONSE_READ\" INTEGER NOT NULL ," +
                "\"ENVIADO\" INTEGER NOT NULL ," +
                "\"RESPUESTA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUGGESTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Suggestion entity) {
        // Clearing first matters because null fields below are skipped rather than bound. Without
        // it, a reused statement would keep the previous suggestion's value in those slots instead
        // of writing NULL.
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, so SQLite assigns the row id on insert.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long serverId = entity.getServerId(); if (serverId != null) stmt.bindLong(2, serverId);
        // A Date whose getTime() is 1500 is bound as the integer 1500, and readEntity turns it
        // back into new Date(1500).
        Date fechaAlta = entity.getFechaAlta(); if (fechaAlta != null) stmt.bindLong(3, fechaAlta.getTime());
        Long ciudadanoId = entity.getCiudadanoId(); if (ciudadanoId != null) stmt.bindLong(4, ciudadanoId);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(5, descripcion);
        Date fechaRespuesta = entity.getFechaRespuesta(); if (fechaRespuesta != null) stmt.bindLong(6, fechaRespuesta.getTime());
        // Always bound, never skipped: true becomes 1 and false becomes 0, which satisfies the NOT
        // NULL column.
        stmt.bindLong(7, entity.getIsSuggestionResponseRead() ? 1L : 0L);
        stmt.bindLong(8, entity.getEnviado() ? 1L : 0L);
        String respuesta = entity.getRespuesta(); if (respuesta != null) stmt.bindString(9, respuesta);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Suggestion entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Suggestion readEntity(Cursor cursor, int offset) {
        // Fills a new Suggestion from the nine columns starting at offset. A NULL column becomes a
        // null field, and a stored 1 or any non-zero short in a flag column becomes true.
        return new Suggestion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)),
            cursor.getShort(offset + 6) != 0,
            cursor.getShort(offset + 7) != 0,
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
    }

    /**
     * Overwrites every field of an existing instance from the row, so a cached object can be
     * refreshed in place without being replaced.
     */
    @Override
    public void readEntity(Cursor cursor, Suggestion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFechaAlta(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setCiudadanoId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDescripcion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFechaRespuesta(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        // No null check is needed because the column is NOT NULL; 0 reads back as false.
        entity.setIsSuggestionResponseRead(cursor.getShort(offset + 6) != 0);
        entity.setEnviado(cursor.getShort(offset + 7) != 0);
        entity.setRespuesta(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Copies the row id chosen by SQLite into the entity after an insert with a null id, and
     * returns it as the key.
     */
    @Override protected final Long updateKeyAfterInsert(Suggestion entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Suggestion entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Suggestion entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
