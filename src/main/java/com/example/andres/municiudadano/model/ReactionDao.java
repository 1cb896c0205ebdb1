/*
 * Maps Reaction objects to the two-column REACTION table for AbstractDao. bindValues writes the id
 * and id_noticia as parameters 1 and 2, and readEntity reads them from cursor positions offset and
 * offset + 1. Either field may be null and is then stored as NULL. After an insert, the row id is
 * written back into the entity's id.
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

/** DAO for table "REACTION". */
public class ReactionDao extends AbstractDao<Reaction, Long> {

    public static final String TABLENAME = "REACTION";

    /**
     * Id_noticia has ordinal 1, matching its column position and bind index 2, for use in queries
     * such as Properties.Id_noticia.eq(value).
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Id_noticia = new Property(1, String.class, "id_noticia", false, "ID_NOTICIA");
    }

    public ReactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID_NOTICIA has no NOT NULL or UNIQUE constraint, so several rows can share a value or
        // leave it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"ID_NOTICIA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REACTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reaction entity) {
        // Reset first, so a null field skipped below is bound as NULL rather than a stale value.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String id_noticia = entity.getId_noticia(); if (id_noticia != null) stmt.bindString(2, id_noticia);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reaction entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Reaction readEntity(Cursor cursor, int offset) {
        // With offset 2, the id comes from column 2 and id_noticia from column 3.
        return new Reaction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Reaction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId_noticia(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * Copies the insert's row id into the entity.
     */
    @Override protected final Long updateKeyAfterInsert(Reaction entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(Reaction entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Reaction entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
