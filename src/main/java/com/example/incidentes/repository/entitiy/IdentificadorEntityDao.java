/*
 * Maps IdentificadorEntity objects to rows of the IDENTIFICADOR_ENTITY table for greenDAO's
 * AbstractDao, which makes the calls into this class. createTable and dropTable manage the schema.
 * On insert or update the base class calls bindValues to fill a prepared statement, and on queries
 * it calls readKey and readEntity to turn a cursor row back into an object. Every part relies on
 * one column order, the ordinals 0 to 5 in Properties, so bind index = ordinal + 1 and cursor
 * column = offset + ordinal. After an insert, updateKeyAfterInsert writes SQLite's new row id back
 * into the entity.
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

/** DAO for table "IDENTIFICADOR_ENTITY". */
public class IdentificadorEntityDao extends AbstractDao<IdentificadorEntity, Long> {

    public static final String TABLENAME = "IDENTIFICADOR_ENTITY";

    /**
     * The ordinals here fix the column positions used by bindValues and both readEntity methods,
     * and they match the CREATE TABLE order. Changing one means changing all of those places.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Descripcion = new Property(1, String.class, "descripcion", false, "DESCRIPCION");
        public final static Property Direccion = new Property(2, String.class, "direccion", false, "DIRECCION");
        public final static Property IdIdentificadorTipo = new Property(3, Long.class, "idIdentificadorTipo", false, "ID_IDENTIFICADOR_TIPO");
        /**
         * Latitud and Longitud are primitive doubles, so their columns are NOT NULL and bindValues
         * always binds them.
         */
        public final static Property Latitud = new Property(4, double.class, "latitud", false, "LATITUD");
        public final static Property Longitud = new Property(5, double.class, "longitud", false, "LONGITUD");
    }

    public IdentificadorEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS and does
        // nothing if the table already exists. When it is false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IDENTIFICADOR_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DESCRIPCION\" TEXT ," +
                "\"DIRECCION\" TEXT ," +
                "\"ID_IDENTIFICADOR_TIPO\" INTEGER ," +
                "\"LATITUD\" REAL NOT NULL ," +
                "\"LONGITUD\" REAL NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDENTIFICADOR_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IdentificadorEntity entity) {
        // Clearing first matters because the statement can be reused. A null field is skipped
        // below rather than bound, so without this it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        // A null id is left unbound and so is NULL, which lets SQLite pick the row id on insert
        // because the column is an INTEGER PRIMARY KEY.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(2, descripcion);
        String direccion = entity.getDireccion(); if (direccion != null) stmt.bindString(3, direccion);
        Long idIdentificadorTipo = entity.getIdIdentificadorTipo(); if (idIdentificadorTipo != null) stmt.bindLong(4, idIdentificadorTipo);
        stmt.bindDouble(5, entity.getLatitud());
        stmt.bindDouble(6, entity.getLongitud());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IdentificadorEntity entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The key is the first column of the entity's block, so it is read at offset itself.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public IdentificadorEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so offset 0 reads columns 0
        // to 5. Nullable columns are checked with isNull so that a missing value becomes null
        // rather than a default number.
        return new IdentificadorEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.getDouble(offset + 4),
            cursor.getDouble(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IdentificadorEntity entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites an existing
        // instance in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescripcion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDireccion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdIdentificadorTipo(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLatitud(cursor.getDouble(offset + 4));
        entity.setLongitud(cursor.getDouble(offset + 5));
    }

    /**
     * Stores the row id that SQLite assigned, so after insert getId() is no longer null and hasKey
     * returns true.
     */
    @Override protected final Long updateKeyAfterInsert(IdentificadorEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    /**
     * getKey returns null for a null entity, while hasKey calls getId() without a null check.
     */
    @Override public Long getKey(IdentificadorEntity entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(IdentificadorEntity entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
