/*
 * Maps Mensaje objects to the nine-column MENSAJE table for greenDAO's AbstractDao. Each field's
 * ordinal in Properties is both its cursor column (offset plus ordinal) and, plus one, its
 * statement parameter. createTable, bindValues and both readEntity methods follow that same order
 * and must be edited together. Nullable fields are bound only when non-null and read back through
 * isNull checks, while the primitive long and the three booleans use NOT NULL columns.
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

/** DAO for table "MENSAJE". */
public class MensajeDao extends AbstractDao<Mensaje, Long> {

    public static final String TABLENAME = "MENSAJE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Id_entidad_mje = new Property(2, long.class, "id_entidad_mje", false, "ID_ENTIDAD_MJE");
        public final static Property Fecha = new Property(3, String.class, "fecha", false, "FECHA");
        public final static Property Texto = new Property(4, String.class, "texto", false, "TEXTO");
        public final static Property File_path = new Property(5, String.class, "file_path", false, "FILE_PATH");
        public final static Property Sent = new Property(6, boolean.class, "sent", false, "SENT");
        public final static Property CreatedByMunicipio = new Property(7, boolean.class, "createdByMunicipio", false, "CREATED_BY_MUNICIPIO");
        public final static Property Leido = new Property(8, boolean.class, "leido", false, "LEIDO");
    }

    public MensajeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Four columns are NOT NULL, one for each primitive field, while SERVER_ID and the three
        // TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MENSAJE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVER_ID\" INTEGER ," +
                "\"ID_ENTIDAD_MJE\" INTEGER NOT NULL ," +
                "\"FECHA\" TEXT ," +
                "\"TEXTO\" TEXT ," +
                "\"FILE_PATH\" TEXT ," +
                "\"SENT\" INTEGER NOT NULL ," +
                "\"CREATED_BY_MUNICIPIO\" INTEGER NOT NULL ," +
                "\"LEIDO\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENSAJE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mensaje entity) {
        // Without clearing, a value bound for an earlier message could stay in a slot whose field
        // is now null, for example an old TEXTO remaining when texto is null.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long serverId = entity.getServerId(); if (serverId != null) stmt.bindLong(2, serverId);
        // Bound unconditionally, because a primitive cannot be null, which matches the NOT NULL
        // column.
        stmt.bindLong(3, entity.getId_entidad_mje());
        String fecha = entity.getFecha(); if (fecha != null) stmt.bindString(4, fecha);
        String texto = entity.getTexto(); if (texto != null) stmt.bindString(5, texto);
        String file_path = entity.getFile_path(); if (file_path != null) stmt.bindString(6, file_path);
        // The three flags become 1L or 0L in parameters 7 to 9; for example, sent false,
        // createdByMunicipio true and leido false bind 0, 1, 0.
        stmt.bindLong(7, entity.getSent() ? 1L : 0L);
        stmt.bindLong(8, entity.isCreatedByMunicipio() ? 1L : 0L);
        stmt.bindLong(9, entity.getLeido() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mensaje entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the key column at offset and returns null when that column is NULL.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Mensaje readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which equals the column order: offset+2 is
        // id_entidad_mje, and offset+6 to offset+8 are the flags.
        return new Mensaje(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.getShort(offset + 6) != 0,
            cursor.getShort(offset + 7) != 0,
            cursor.getShort(offset + 8) != 0
        );
    }

    /**
     * Refills an existing entity in place from the same columns instead of allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, Mensaje entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId_entidad_mje(cursor.getLong(offset + 2));
        entity.setFecha(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTexto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFile_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSent(cursor.getShort(offset + 6) != 0);
        entity.setCreatedByMunicipio(cursor.getShort(offset + 7) != 0);
        entity.setLeido(cursor.getShort(offset + 8) != 0);
    }

    /**
     * Stores the row id SQLite generated, so the object matches its row and hasKey returns true.
     */
    @Override protected final Long updateKeyAfterInsert(Mensaje entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Mensaje entity) { return entity != null ? entity.getId() : null; }
    /**
     * Assumes a non-null entity, unlike getKey, which returns null when given null.
     */
    @Override public boolean hasKey(Mensaje entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
