/*
 * Maps NotificationEntity to NOTIFICATION_ENTITY for greenDAO. Two conversions are added to the
 * plain columns: creationDate is kept as epoch milliseconds in an INTEGER column, and the two
 * flags are kept as 0/1 integers in NOT NULL columns. Properties ordinals 0 to 6 fix the column
 * order that createTable, bindValues and both readEntity overloads all follow. A new column must
 * therefore take the same position in each of them, or values land in the wrong fields.
 */
package com.example.notification.data.entities;

import java.util.Date;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "NOTIFICATION_ENTITY". */
public class NotificationEntityDao extends AbstractDao<NotificationEntity, Long> {

    public static final String TABLENAME = "NOTIFICATION_ENTITY";

    public static class Properties {
        /**
         * _id is the INTEGER PRIMARY KEY, an alias of the SQLite row id; a null notifId on insert
         * lets SQLite assign it.
         */
        public final static Property NotifId = new Property(0, Long.class, "notifId", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property CreationDate = new Property(4, Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property IsRead = new Property(5, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsLoaded = new Property(6, boolean.class, "isLoaded", false, "IS_LOADED");
    }

    public NotificationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only IS_READ and IS_LOADED are NOT NULL, matching the primitive booleans that bindValues
        // always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"TITLE\" TEXT ," +
                "\"BODY\" TEXT ," +
                "\"TYPE\" TEXT ," +
                "\"CREATION_DATE\" INTEGER ," +
                "\"IS_READ\" INTEGER NOT NULL ," +
                "\"IS_LOADED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationEntity entity) {
        // Null text or date fields are skipped below, so clearing first is what stores them as
        // NULL rather than the previous statement's values.
        stmt.clearBindings();
        Long notifId = entity.getNotifId(); if (notifId != null) stmt.bindLong(1, notifId);
        String title = entity.getTitle(); if (title != null) stmt.bindString(2, title);
        String body = entity.getBody(); if (body != null) stmt.bindString(3, body);
        String type = entity.getType(); if (type != null) stmt.bindString(4, type);
        // Example: a Date one and a half seconds after the epoch is bound as 1500.
        Date creationDate = entity.getCreationDate(); if (creationDate != null) stmt.bindLong(5, creationDate.getTime());
        // The flags are always bound, because their columns reject NULL: true becomes 1 and false
        // becomes 0.
        stmt.bindLong(6, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(7, entity.getIsLoaded() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public NotificationEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns come back as null when NULL. The flags are read with getShort and
        // compared with 0, so a stored 1 reads as true. creationDate is rebuilt from its
        // millisecond value.
        return new NotificationEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)),
            cursor.getShort(offset + 5) != 0,
            cursor.getShort(offset + 6) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotificationEntity entity, int offset) {
        entity.setNotifId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreationDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsRead(cursor.getShort(offset + 5) != 0);
        entity.setIsLoaded(cursor.getShort(offset + 6) != 0);
    }

    /**
     * Example: an insert that SQLite stores as row 12 leaves getNotifId() returning 12, which
     * later updates use to find the row.
     */
    @Override protected final Long updateKeyAfterInsert(NotificationEntity entity, long rowId) { entity.setNotifId(rowId); return rowId; }
    @Override public Long getKey(NotificationEntity entity) { return entity != null ? entity.getNotifId() : null; }
    @Override public boolean hasKey(NotificationEntity entity) { return entity.getNotifId() != null; }
    /**
     * Allows update() to rewrite a stored row, found by its notifId.
     */
    @Override protected final boolean isEntityUpdateable() { return true; }

}
