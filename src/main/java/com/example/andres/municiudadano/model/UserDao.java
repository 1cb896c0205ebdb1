/*
 * Maps User objects to the nine-column USER table for greenDAO's AbstractDao, converting the birth
 * date to and from epoch milliseconds and other nullable fields to and from SQL NULL. It also
 * keeps the DaoSession and hands it to each entity it attaches, so User.getNeighborhood can later
 * look up the Neighborhood named by NEIGHBORHOOD_ID. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes minus one and the cursor offsets follow a single order.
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

/** DAO for table "USER". */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        /**
         * Each ordinal is the column's cursor position and its bind index minus one; for example,
         * Email is ordinal 8, bound at 9 and read at offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Apellido = new Property(1, String.class, "apellido", false, "APELLIDO");
        public final static Property Nombre = new Property(2, String.class, "nombre", false, "NOMBRE");
        public final static Property Dni = new Property(3, String.class, "dni", false, "DNI");
        public final static Property ProfileImageUrl = new Property(4, String.class, "profileImageUrl", false, "PROFILE_IMAGE_URL");
        public final static Property NeighborhoodId = new Property(5, Long.class, "neighborhoodId", false, "NEIGHBORHOOD_ID");
        public final static Property Fecha_nacimiento = new Property(6, Date.class, "fecha_nacimiento", false, "FECHA_NACIMIENTO");
        public final static Property Telefono = new Property(7, String.class, "telefono", false, "TELEFONO");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
    }

    /**
     * Kept here because attachEntity passes it to each User so the entity can resolve its
     * neighborhood.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NEIGHBORHOOD_ID is a plain INTEGER with no FOREIGN KEY clause, so the database does not
        // check that the referenced neighborhood exists. Dates are stored as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"APELLIDO\" TEXT ," +
                "\"NOMBRE\" TEXT ," +
                "\"DNI\" TEXT ," +
                "\"PROFILE_IMAGE_URL\" TEXT ," +
                "\"NEIGHBORHOOD_ID\" INTEGER ," +
                "\"FECHA_NACIMIENTO\" INTEGER ," +
                "\"TELEFONO\" TEXT ," +
                "\"EMAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Nullable fields are skipped rather than bound, so clearing first makes them NULL instead
        // of leaving the previous user's values in a reused statement.
        stmt.clearBindings();
        // A null id is left unbound, so SQLite assigns the row id and updateKeyAfterInsert copies
        // it back.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String apellido = entity.getApellido(); if (apellido != null) stmt.bindString(2, apellido);
        String nombre = entity.getNombre(); if (nombre != null) stmt.bindString(3, nombre);
        String dni = entity.getDni(); if (dni != null) stmt.bindString(4, dni);
        String profileImageUrl = entity.getProfileImageUrl(); if (profileImageUrl != null) stmt.bindString(5, profileImageUrl);
        Long neighborhoodId = entity.getNeighborhoodId(); if (neighborhoodId != null) stmt.bindLong(6, neighborhoodId);
        // A birth date whose getTime() is 86400000 is stored as that integer, and readEntity
        // rebuilds it as new Date(86400000).
        Date fecha_nacimiento = entity.getFecha_nacimiento(); if (fecha_nacimiento != null) stmt.bindLong(7, fecha_nacimiento.getTime());
        String telefono = entity.getTelefono(); if (telefono != null) stmt.bindString(8, telefono);
        String email = entity.getEmail(); if (email != null) stmt.bindString(9, email);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(User entity) {
        // The base class runs first; then the session is injected. Without the session,
        // User.getNeighborhood throws DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a User from the nine columns starting at offset, turning NULL columns into null
        // fields and the date column back into a Date.
        return new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
    }

    /**
     * Refreshes an existing instance in place by overwriting all nine fields from the row. It does
     * not touch the cached neighborhood, which getNeighborhood reloads when neighborhoodId no
     * longer matches.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApellido(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNombre(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDni(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfileImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNeighborhoodId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFecha_nacimiento(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setTelefono(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Writes SQLite's chosen row id into the entity after insert and returns it as the key.
     */
    @Override protected final Long updateKeyAfterInsert(User entity, long rowId) { entity.setId(rowId); return rowId; }
    /**
     * getKey returns null for a null entity, while hasKey dereferences its argument and so
     * requires a non-null entity.
     */
    @Override public Long getKey(User entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(User entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
