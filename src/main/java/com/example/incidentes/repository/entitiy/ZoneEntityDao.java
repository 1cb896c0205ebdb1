/*
 * Maps ZoneEntity to a two-column SQLite table through greenDAO's AbstractDao, with ordinal n
 * bound at index n+1 and read at cursor column offset+n. It keeps the DaoSession passed to it and
 * hands it to each entity it attaches, which ZoneEntity.getAreas needs to query geopositions by
 * zoneId. The areas list gets no column here.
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

/** DAO for table "ZONE_ENTITY". */
public class ZoneEntityDao extends AbstractDao<ZoneEntity, Long> {

    public static final String TABLENAME = "ZONE_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Descripcion = new Property(1, String.class, "descripcion", false, "DESCRIPCION");
    }

    /**
     * Kept for attachEntity; without it, attached zones could not load their relation.
     */
    private DaoSession daoSession;

    public ZoneEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so a null id on insert gets a generated
        // key.
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DESCRIPCION\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZoneEntity entity) {
        // Clearing first turns a skipped null description into NULL instead of the previous
        // entity's bound text.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(2, descripcion);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZoneEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(ZoneEntity entity) {
        super.attachEntity(entity);
        // Runs the superclass step first, then gives the entity the session so getAreas can run.
        entity.__setDaoSession(daoSession);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public ZoneEntity readEntity(Cursor cursor, int offset) {
        // NULL columns map to null; offset is where this entity's columns start in the row.
        return new ZoneEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, ZoneEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescripcion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * Writes the generated rowid back, so getAreas afterwards queries with a real id.
     */
    @Override protected final Long updateKeyAfterInsert(ZoneEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(ZoneEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(ZoneEntity entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
