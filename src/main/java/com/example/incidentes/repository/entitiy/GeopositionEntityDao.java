/*
 * Maps GeopositionEntity objects to rows of GEOPOSITION_ENTITY for greenDAO. Properties fixes each
 * field's column index and name; bindValues writes an entity into a statement, and readEntity
 * reads a cursor row back in the same column order. The key is the _id column, and after an insert
 * the new row id is written into the entity. Two lazily built, cached queries return the points
 * whose BARRIO_ID or ZONE_ID equals a given id, which is how a neighbourhood or zone loads its
 * areas.
 */
package com.example.incidentes.repository.entitiy;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "GEOPOSITION_ENTITY". */
public class GeopositionEntityDao extends AbstractDao<GeopositionEntity, Long> {

    public static final String TABLENAME = "GEOPOSITION_ENTITY";

    /**
     * Each Property's ordinal must match the column order in createTable, the bind index minus
     * one, and the cursor offset in readEntity; Id maps to the _id primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitud = new Property(1, double.class, "latitud", false, "LATITUD");
        public final static Property Longitud = new Property(2, double.class, "longitud", false, "LONGITUD");
        public final static Property ZoneId = new Property(3, Long.class, "zoneId", false, "ZONE_ID");
        public final static Property BarrioId = new Property(4, Long.class, "barrioId", false, "BARRIO_ID");
    }

    /**
     * Built on first use and then reused; creation is guarded by synchronized(this) in the query
     * methods.
     */
    private Query<GeopositionEntity> neighborhoodEntity_AreasQuery;
    private Query<GeopositionEntity> zoneEntity_AreasQuery;

    public GeopositionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY makes it SQLite's row id, so a NULL key on insert gets a new
        // one; ZONE_ID and BARRIO_ID allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GEOPOSITION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"LATITUD\" REAL NOT NULL ," +
                "\"LONGITUD\" REAL NOT NULL ," +
                "\"ZONE_ID\" INTEGER ," +
                "\"BARRIO_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEOPOSITION_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeopositionEntity entity) {
        // Null values are left unbound, so clearing first stops a reused statement from keeping
        // the previous entity's id or parent id.
        stmt.clearBindings();
        // Bind indexes start at 1; a null id stays NULL so SQLite assigns one.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        stmt.bindDouble(2, entity.getLatitud());
        stmt.bindDouble(3, entity.getLongitud());
        Long zoneId = entity.getZoneId(); if (zoneId != null) stmt.bindLong(4, zoneId);
        Long barrioId = entity.getBarrioId(); if (barrioId != null) stmt.bindLong(5, barrioId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeopositionEntity entity) {
        // Wraps the raw Android statement so both bind paths share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * isNull is checked first because getLong may return 0 for a NULL column, which would look
     * like a real key.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public GeopositionEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so column i is read at offset
        // + i; with offset 5, LATITUD comes from column 6.
        return new GeopositionEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getDouble(offset + 1),
            cursor.getDouble(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, GeopositionEntity entity, int offset) {
        // Refills an existing object in place, as greenDAO does on refresh, with the same null
        // checks on the nullable ids.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitud(cursor.getDouble(offset + 1));
        entity.setLongitud(cursor.getDouble(offset + 2));
        entity.setZoneId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBarrioId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /**
     * For an INTEGER PRIMARY KEY the SQLite row id equals _id, so it is copied into the entity and
     * returned as the key.
     */
    @Override protected final Long updateKeyAfterInsert(GeopositionEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(GeopositionEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(GeopositionEntity entity) { return entity.getId() != null; }
    /**
     * true lets update() write changes to existing rows by key.
     */
    @Override protected final boolean isEntityUpdateable() { return true; }

    /** Internal query to resolve the "areas" to-many relationship of NeighborhoodEntity. */
    public List<GeopositionEntity> _queryNeighborhoodEntity_Areas(Long barrioId) {
        // synchronized lets only one thread build the cached query; forCurrentThread then gives
        // each thread its own copy to set the parameter on, so concurrent callers do not overwrite
        // each other's barrioId.
        synchronized (this) {
            if (neighborhoodEntity_AreasQuery == null) {
                QueryBuilder<GeopositionEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call sets; a null barrioId
                // matches no row, since SQL equality with NULL is never true.
                queryBuilder.where(Properties.BarrioId.eq(null));
                neighborhoodEntity_AreasQuery = queryBuilder.build();
            }
        }
        Query<GeopositionEntity> query = neighborhoodEntity_AreasQuery.forCurrentThread();
        query.setParameter(0, barrioId);
        return query.list();
    }

    /** Internal query to resolve the "areas" to-many relationship of ZoneEntity. */
    public List<GeopositionEntity> _queryZoneEntity_Areas(Long zoneId) {
        // Same pattern filtering on ZONE_ID: for zone id 7 it returns every point whose ZONE_ID is
        // 7.
        synchronized (this) {
            if (zoneEntity_AreasQuery == null) {
                QueryBuilder<GeopositionEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ZoneId.eq(null));
                zoneEntity_AreasQuery = queryBuilder.build();
            }
        }
        Query<GeopositionEntity> query = zoneEntity_AreasQuery.forCurrentThread();
        query.setParameter(0, zoneId);
        return query.list();
    }

}
