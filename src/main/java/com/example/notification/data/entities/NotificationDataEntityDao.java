/*
 * Maps NotificationDataEntity to the NOTIFICATION_DATA_ENTITY table for greenDAO. Properties fixes
 * the column order 0 to 3. createTable, bindValues and both readEntity overloads all follow that
 * order, so a column must be added at the same position in each. After an insert,
 * updateKeyAfterInsert copies the SQLite row id into the entity, so the same object can later be
 * updated or deleted by key.
 */
package com.example.notification.data.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "NOTIFICATION_DATA_ENTITY". */
public class NotificationDataEntityDao extends AbstractDao<NotificationDataEntity, Long> {

    public static final String TABLENAME = "NOTIFICATION_DATA_ENTITY";

    public static class Properties {
        /**
         * _id is the INTEGER PRIMARY KEY, which SQLite makes an alias of the row id; inserting
         * with it unbound lets SQLite pick the next id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NotifId = new Property(1, Long.class, "notifId", false, "NOTIF_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public NotificationDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NOTIF_ID\" INTEGER ," +
                "\"KEY\" TEXT ," +
                "\"VALUE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_DATA_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationDataEntity entity) {
        // The statement is reused between entities, and null fields are skipped rather than bound;
        // clearing first makes those parameters NULL instead of leaving the previous entity's
        // value in place.
        stmt.clearBindings();
        // Parameter numbers are Properties ordinals plus one, because SQL parameters count from 1
        // while cursor columns count from offset + 0.
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        Long notifId = entity.getNotifId(); if (notifId != null) stmt.bindLong(2, notifId);
        String key = entity.getKey(); if (key != null) stmt.bindString(3, key);
        String value = entity.getValue(); if (value != null) stmt.bindString(4, value);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationDataEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * offset is where this entity's columns start in the cursor row, so the same read works when
     * other columns come first.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public NotificationDataEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong returns a primitive and cannot
        // give null; without it, a NULL id or notifId would come back as a number.
        return new NotificationDataEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotificationDataEntity entity, int offset) {
        // Same column order as the constructor form, but writes the values into an existing object
        // instead of making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotifId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Example: inserting an entity whose id is null, and that SQLite stores as row 7, leaves
     * getId() returning 7 afterwards.
     */
    @Override protected final Long updateKeyAfterInsert(NotificationDataEntity entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(NotificationDataEntity entity) { return entity != null ? entity.getId() : null; }
    /**
     * hasKey false marks an entity that has not been inserted yet; unlike getKey, it expects a
     * non-null entity.
     */
    @Override public boolean hasKey(NotificationDataEntity entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
