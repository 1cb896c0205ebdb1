/*
 * Converts IncidentTypeEntity objects to and from rows of INCIDENT_TYPE_ENTITY for greenDAO's
 * AbstractDao. The base class calls bindValues when inserting or updating, readKey and readEntity
 * when loading, and updateKeyAfterInsert after an insert. createTable and dropTable manage the
 * schema. All of them share the three-column order from Properties. Since every field is boxed or
 * String, every column is nullable and each one goes through a null check.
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

/** DAO for table "INCIDENT_TYPE_ENTITY". */
public class IncidentTypeEntityDao extends AbstractDao<IncidentTypeEntity, Long> {

    public static final String TABLENAME = "INCIDENT_TYPE_ENTITY";

    /**
     * Ordinal n gives bind index n + 1 and cursor column offset + n; for example, Descripcion is
     * bound at 3 and read at offset + 2.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServiceAreaId = new Property(1, Long.class, "serviceAreaId", false, "SERVICE_AREA_ID");
        public final static Property Descripcion = new Property(2, String.class, "descripcion", false, "DESCRIPCION");
    }

    public IncidentTypeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With no NOT NULL columns, any of the three values may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INCIDENT_TYPE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVICE_AREA_ID\" INTEGER ," +
                "\"DESCRIPCION\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INCIDENT_TYPE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IncidentTypeEntity entity) {
        // Needed because null fields are skipped rather than bound. Without it, a reused statement
        // would keep the last entity's values for those fields.
        stmt.clearBindings();
        // Leaving a null id unbound lets SQLite assign the INTEGER PRIMARY KEY, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long serviceAreaId = entity.getServiceAreaId(); if (serviceAreaId != null) stmt.bindLong(2, serviceAreaId);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(3, descripcion);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IncidentTypeEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public IncidentTypeEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset + 2, turning NULLs into nulls rather
        // than 0.
        return new IncidentTypeEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IncidentTypeEntity entity, int offset) {
        // Overwrites all three fields of an existing instance from the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceAreaId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDescripcion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Writes the new row id into the entity, so hasKey becomes true after insert.
     */
    @Override protected final Long updateKeyAfterInsert(IncidentTypeEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(IncidentTypeEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(IncidentTypeEntity entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
