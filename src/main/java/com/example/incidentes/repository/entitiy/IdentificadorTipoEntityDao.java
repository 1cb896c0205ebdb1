/*
 * Converts IdentificadorTipoEntity objects to and from rows of IDENTIFICADOR_TIPO_ENTITY for
 * greenDAO's AbstractDao. bindValues fills insert and update statements, readKey and readEntity
 * rebuild objects from a cursor, and createTable and dropTable manage the schema. All of them
 * follow the three-column order set by the ordinals in Properties. Every column may hold NULL, so
 * each field is bound and read through a null check.
 */
package com.example.incidentes.repository.entitiy;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "IDENTIFICADOR_TIPO_ENTITY". */
public class IdentificadorTipoEntityDao extends AbstractDao<IdentificadorTipoEntity, Long> {

    public static final String TABLENAME = "IDENTIFICADOR_TIPO_ENTITY";

    /**
     * Ordinal n maps to bind index n + 1 and to cursor column offset + n.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Descripcion = new Property(1, String.class, "descripcion", false, "DESCRIPCION");
        public final static Property IncidentTypeId = new Property(2, Long.class, "incidentTypeId", false, "INCIDENT_TYPE_ID");
    }

    public IdentificadorTipoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is NOT NULL, because every field is a boxed type or String and may be stored
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"IDENTIFICADOR_TIPO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DESCRIPCION\" TEXT ," +
                "\"INCIDENT_TYPE_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDENTIFICADOR_TIPO_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IdentificadorTipoEntity entity) {
        // Clearing before binding makes a field that is null on this entity end up NULL, instead
        // of keeping the value bound for the previous entity.
        stmt.clearBindings();
        // Leaving a null id unbound lets SQLite assign the INTEGER PRIMARY KEY on insert, and
        // updateKeyAfterInsert then copies that id back.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(2, descripcion);
        Long incidentTypeId = entity.getIncidentTypeId(); if (incidentTypeId != null) stmt.bindLong(3, incidentTypeId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IdentificadorTipoEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public IdentificadorTipoEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset, offset + 1 and offset + 2. For example, with offset 3 the key is
        // column 3 and INCIDENT_TYPE_ID is column 5.
        return new IdentificadorTipoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IdentificadorTipoEntity entity, int offset) {
        // Refreshes an existing instance from the row instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescripcion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIncidentTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /**
     * Sets the entity's id to the new row id, so later updates and deletes through the DAO can
     * find the row.
     */
    @Override protected final Long updateKeyAfterInsert(IdentificadorTipoEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(IdentificadorTipoEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(IdentificadorTipoEntity entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
