/*
 * Maps IncidentEntity objects to the 21-column INCIDENT_ENTITY table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues fills insert and update statements, and
 * readKey and readEntity rebuild entities from cursor rows. attachEntity hands the DaoSession to
 * each entity the base class attaches, which is what lets IncidentEntity.update() work. Every step
 * uses the same column order, the ordinals 0 to 20 in Properties, so bind index = ordinal + 1 and
 * cursor column = offset + ordinal. Dates are stored as epoch milliseconds and the boolean as 1 or
 * 0.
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

/** DAO for table "INCIDENT_ENTITY". */
public class IncidentEntityDao extends AbstractDao<IncidentEntity, Long> {

    public static final String TABLENAME = "INCIDENT_ENTITY";

    /**
     * These ordinals fix positions across CREATE TABLE, bindValues and both readEntity methods.
     * Inserting a column in the middle shifts every later index in all four places.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property ServiceAreaId = new Property(2, long.class, "serviceAreaId", false, "SERVICE_AREA_ID");
        public final static Property IncidentTypeId = new Property(3, long.class, "incidentTypeId", false, "INCIDENT_TYPE_ID");
        public final static Property Direccion = new Property(4, String.class, "direccion", false, "DIRECCION");
        public final static Property IdEstado = new Property(5, long.class, "idEstado", false, "ID_ESTADO");
        public final static Property Latitud = new Property(6, double.class, "latitud", false, "LATITUD");
        public final static Property Longitud = new Property(7, double.class, "longitud", false, "LONGITUD");
        /**
         * Declared as Date, but kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property FechaAlta = new Property(8, Date.class, "fechaAlta", false, "FECHA_ALTA");
        public final static Property Observaciones = new Property(9, String.class, "observaciones", false, "OBSERVACIONES");
        public final static Property Localidad = new Property(10, String.class, "localidad", false, "LOCALIDAD");
        public final static Property Provincia = new Property(11, String.class, "provincia", false, "PROVINCIA");
        public final static Property Pais = new Property(12, String.class, "pais", false, "PAIS");
        public final static Property ZoneId = new Property(13, Long.class, "zoneId", false, "ZONE_ID");
        /**
         * The boolean is stored in an INTEGER column as 1 or 0.
         */
        public final static Property NoAgrupar = new Property(14, boolean.class, "noAgrupar", false, "NO_AGRUPAR");
        public final static Property IdCiudadanoIncidente = new Property(15, long.class, "idCiudadanoIncidente", false, "ID_CIUDADANO_INCIDENTE");
        public final static Property NeighborhodId = new Property(16, Long.class, "neighborhodId", false, "NEIGHBORHOD_ID");
        public final static Property NeighborhoodName = new Property(17, String.class, "neighborhoodName", false, "NEIGHBORHOOD_NAME");
        public final static Property ImageURL1 = new Property(18, String.class, "imageURL1", false, "IMAGE_URL1");
        public final static Property ImageURL2 = new Property(19, String.class, "imageURL2", false, "IMAGE_URL2");
        public final static Property IdentificadorId = new Property(20, Long.class, "identificadorId", false, "IDENTIFICADOR_ID");
    }

    /**
     * Kept so that attachEntity can pass the session to each entity; the base class also receives
     * it through super.
     */
    private DaoSession daoSession;

    public IncidentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by primitive fields are NOT NULL because those fields always have a
        // value, and all other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INCIDENT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"SERVER_ID\" INTEGER ," +
                "\"SERVICE_AREA_ID\" INTEGER NOT NULL ," +
                "\"INCIDENT_TYPE_ID\" INTEGER NOT NULL ," +
                "\"DIRECCION\" TEXT ," +
                "\"ID_ESTADO\" INTEGER NOT NULL ," +
                "\"LATITUD\" REAL NOT NULL ," +
                "\"LONGITUD\" REAL NOT NULL ," +
                "\"FECHA_ALTA\" INTEGER ," +
                "\"OBSERVACIONES\" TEXT ," +
                "\"LOCALIDAD\" TEXT ," +
                "\"PROVINCIA\" TEXT ," +
                "\"PAIS\" TEXT ," +
                "\"ZONE_ID\" INTEGER ," +
                "\"NO_AGRUPAR\" INTEGER NOT NULL ," +
                "\"ID_CIUDADANO_INCIDENTE\" INTEGER NOT NULL ," +
                "\"NEIGHBORHOD_ID\" INTEGER ," +
                "\"NEIGHBORHOOD_NAME\" TEXT ," +
                "\"IMAGE_URL1\" TEXT ," +
                "\"IMAGE_URL2\" TEXT ," +
                "\"IDENTIFICADOR_ID\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INCIDENT_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IncidentEntity entity) {
        // Clearing first is needed because null fields below are skipped rather than bound as
        // NULL. On a reused statement they would otherwise keep the previous entity's values.
        stmt.clearBindings();
        // A null localId stays unbound, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        Long localId = entity.getLocalId(); if (localId != null) stmt.bindLong(1, localId);
        Long serverId = entity.getServerId(); if (serverId != null) stmt.bindLong(2, serverId);
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getServiceAreaId());
        stmt.bindLong(4, entity.getIncidentTypeId());
        String direccion = entity.getDireccion(); if (direccion != null) stmt.bindString(5, direccion);
        stmt.bindLong(6, entity.getIdEstado());
        stmt.bindDouble(7, entity.getLatitud());
        stmt.bindDouble(8, entity.getLongitud());
        // Stores the Date as getTime() milliseconds. readEntity rebuilds it with new Date(long),
        // so a value of 1000 ms reads back as the same instant.
        Date fechaAlta = entity.getFechaAlta(); if (fechaAlta != null) stmt.bindLong(9, fechaAlta.getTime());
        String observaciones = entity.getObservaciones(); if (observaciones != null) stmt.bindString(10, observaciones);
        String localidad = entity.getLocalidad(); if (localidad != null) stmt.bindString(11, localidad);
        String provincia = entity.getProvincia(); if (provincia != null) stmt.bindString(12, provincia);
        String pais = entity.getPais(); if (pais != null) stmt.bindString(13, pais);
        Long zoneId = entity.getZoneId(); if (zoneId != null) stmt.bindLong(14, zoneId);
        // true becomes 1L and false becomes 0L, and readEntity treats any nonzero value as true.
        stmt.bindLong(15, entity.getNoAgrupar() ? 1L : 0L);
        stmt.bindLong(16, entity.getIdCiudadanoIncidente());
        Long neighborhodId = entity.getNeighborhodId(); if (neighborhodId != null) stmt.bindLong(17, neighborhodId);
        String neighborhoodName = entity.getNeighborhoodName(); if (neighborhoodName != null) stmt.bindString(18, neighborhoodName);
        String imageURL1 = entity.getImageURL1(); if (imageURL1 != null) stmt.bindString(19, imageURL1);
        String imageURL2 = entity.getImageURL2(); if (imageURL2 != null) stmt.bindString(20, imageURL2);
        Long identificadorId = entity.getIdentificadorId(); if (identificadorId != null) stmt.bindLong(21, identificadorId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IncidentEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(IncidentEntity entity) {
        // The base attach runs first, and then the entity receives the session so it can reach its
        // own DAO in update().
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the _id column, which is the first column of the entity's block.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public IncidentEntity readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity's block, so with offset 0 LocalId is column 0
        // and IdentificadorId is column 20. Nullable columns are checked with isNull so they yield
        // null instead of a default number.
        return new IncidentEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getLong(offset + 5),
            cursor.getDouble(offset + 6),
            cursor.getDouble(offset + 7),
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13),
            cursor.getShort(offset + 14) != 0,
            cursor.getLong(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IncidentEntity entity, int offset) {
        // Applies the same mapping as the constructor form to an existing instance in place, and
        // leaves the session fields untouched.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServiceAreaId(cursor.getLong(offset + 2));
        entity.setIncidentTypeId(cursor.getLong(offset + 3));
        entity.setDireccion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdEstado(cursor.getLong(offset + 5));
        entity.setLatitud(cursor.getDouble(offset + 6));
        entity.setLongitud(cursor.getDouble(offset + 7));
        // A NULL stays null; otherwise the stored milliseconds become a new Date.
        entity.setFechaAlta(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setObservaciones(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalidad(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProvincia(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPais(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setZoneId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        // The value is read as a short and compared with 0, so 1 gives true and 0 gives false.
        entity.setNoAgrupar(cursor.getShort(offset + 14) != 0);
        entity.setIdCiudadanoIncidente(cursor.getLong(offset + 15));
        entity.setNeighborhodId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setNeighborhoodName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setImageURL1(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImageURL2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIdentificadorId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
    }

    /**
     * Copies SQLite's new row id into localId, so after insert hasKey is true and update() can
     * match the row.
     */
    @Override protected final Long updateKeyAfterInsert(IncidentEntity entity, long rowId) { entity.setLocalId(rowId); return rowId; }
    /**
     * getKey returns null for a null entity, while hasKey expects a non-null entity.
     */
    @Override public Long getKey(IncidentEntity entity) { return entity != null ? entity.getLocalId() : null; }
    @Override public boolean hasKey(IncidentEntity entity) { return entity.getLocalId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
