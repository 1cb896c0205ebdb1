/*
 * Maps MensajeXIncidenteEntity objects to rows of a seven-column SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the bind indexes in
 * bindValues and the cursor offsets in readEntity all follow one order, so ordinal n is bind index
 * n+1 and cursor column offset+n. Writes go through bindValues and reads through the readEntity
 * overloads. After an insert, updateKeyAfterInsert copies the new row id into the entity, and
 * dates are kept as epoch milliseconds in an INTEGER column.
 */
package com.example.incidentes.repository.entitiy;

import java.util.Date;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MENSAJE_XINCIDENTE_ENTITY". */
public class MensajeXIncidenteEntityDao extends AbstractDao<MensajeXIncidenteEntity, Long> {

    public static final String TABLENAME = "MENSAJE_XINCIDENTE_ENTITY";

    /**
     * Column metadata for building queries; the first constructor argument is the ordinal, and
     * only Id is flagged as the primary key, on the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Contenido = new Property(2, String.class, "contenido", false, "CONTENIDO");
        public final static Property IncidentId = new Property(3, Long.class, "incidentId", false, "INCIDENT_ID");
        public final static Property Imagen = new Property(4, String.class, "imagen", false, "IMAGEN");
        /**
         * Declared as java.util.Date, while the DATE column itself holds the getTime()
         * milliseconds that bindValues writes.
         */
        public final static Property Date = new Property(5, Date.class, "date", false, "DATE");
        public final static Property CreatorUserId = new Property(6, Long.class, "creatorUserId", false, "CREATOR_USER_ID");
    }

    public MensajeXIncidenteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here matches the Property ordinals; _id as INTEGER PRIMARY KEY aliases
        // SQLite's rowid, so a row inserted with a null id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"MENSAJE_XINCIDENTE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVER_ID\" INTEGER ," +
                "\"CONTENIDO\" TEXT ," +
                "\"INCIDENT_ID\" INTEGER ," +
                "\"IMAGEN\" TEXT ," +
                "\"DATE\" INTEGER ," +
                "\"CREATOR_USER_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENSAJE_XINCIDENTE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MensajeXIncidenteEntity entity) {
        // The statement is reused and null fields skip their bind, so clearing first makes each
        // skipped parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long serverId = entity.getServerId(); if (serverId != null) stmt.bindLong(2, serverId);
        String contenido = entity.getContenido(); if (contenido != null) stmt.bindString(3, contenido);
        Long incidentId = entity.getIncidentId(); if (incidentId != null) stmt.bindLong(4, incidentId);
        String imagen = entity.getImagen(); if (imagen != null) stmt.bindString(5, imagen);
        // Stored as milliseconds since the epoch: new Date(0) binds 0, and readEntity rebuilds the
        // same Date from it.
        Date date = entity.getDate(); if (date != null) stmt.bindLong(6, date.getTime());
        Long creatorUserId = entity.getCreatorUserId(); if (creatorUserId != null) stmt.bindLong(7, creatorUserId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MensajeXIncidenteEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The key is the first column of the entity's block, so offset points straight at _id.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public MensajeXIncidenteEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets the same
        // reader work on rows that carry other columns first; the isNull checks keep NULL columns
        // as null instead of getLong's value for NULL.
        return new MensajeXIncidenteEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)),
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6)
        );
    }

    /**
     * Refills an existing instance field by field with the same offsets, reusing it instead of
     * constructing a new one.
     */
    @Override
    public void readEntity(Cursor cursor, MensajeXIncidenteEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContenido(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIncidentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImagen(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCreatorUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * Copies the rowid SQLite assigned into the entity, so an entity inserted with a null id has a
     * key afterwards.
     */
    @Override protected final Long updateKeyAfterInsert(MensajeXIncidenteEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(MensajeXIncidenteEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(MensajeXIncidenteEntity entity) { return entity.getId() != null; }
    /**
     * true lets AbstractDao run updates on this table's rows.
     */
    @Override protected final boolean isEntityUpdateable() { return true; }

}
