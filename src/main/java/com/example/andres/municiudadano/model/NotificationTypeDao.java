/*
 * Maps NotificationType objects, which carry only an id, to the single-column NOTIFICATION_TYPE
 * table for AbstractDao. Binding and reading touch only parameter 1 or cursor position offset. A
 * null id becomes SQL NULL, so SQLite chooses the key on insert.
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

/** DAO for table "NOTIFICATION_TYPE". */
public class NotificationTypeDao extends AbstractDao<NotificationType, Long> {

    public static final String TABLENAME = "NOTIFICATION_TYPE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public NotificationTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS is added only when ifNotExists is true; _id INTEGER PRIMARY KEY makes the id
     * the rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_TYPE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationType entity) {
        // Clears the previous binding so a null id is sent as NULL rather than the last entity's
        // id.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationType entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public NotificationType readEntity(Cursor cursor, int offset) {
        // Reads the key at offset, the first column of this entity in the cursor; NULL gives a
        // null id.
        return new NotificationType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotificationType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * Stores the row id assigned by the insert back into the entity.
     */
    @Override protected final Long updateKeyAfterInsert(NotificationType entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(NotificationType entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(NotificationType entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
