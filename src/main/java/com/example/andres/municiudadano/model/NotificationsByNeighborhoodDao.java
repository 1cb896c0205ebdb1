/*
 * Maps NotificationsByNeighborhood objects to a three-column table of a nullable key and two
 * required long ids, for AbstractDao. The two ids come from primitive fields, so they are bound
 * and read without null checks. The key follows the nullable pattern and is filled from the row id
 * after an insert. The schema has no foreign keys or unique constraint, so the same pair can be
 * stored more than once.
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

/** DAO for table "NOTIFICATIONS_BY_NEIGHBORHOOD". */
public class NotificationsByNeighborhoodDao extends AbstractDao<NotificationsByNeighborhood, Long> {

    public static final String TABLENAME = "NOTIFICATIONS_BY_NEIGHBORHOOD";

    /**
     * Ordinals 1 and 2 use long.class, marking these properties as primitives that can't hold
     * null.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NotificationId = new Property(1, long.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property NeighborhoodId = new Property(2, long.class, "neighborhoodId", false, "NEIGHBORHOOD_ID");
    }

    public NotificationsByNeighborhoodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Both id columns are NOT NULL, matching the primitive fields; with ifNotExists true an
     * existing table is left as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATIONS_BY_NEIGHBORHOOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NOTIFICATION_ID\" INTEGER NOT NULL ," +
                "\"NEIGHBORHOOD_ID\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATIONS_BY_NEIGHBORHOOD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationsByNeighborhood entity) {
        // Clearing matters only for the key: a null id is skipped below and must read as NULL
        // rather than a previous value.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        // Bound unconditionally; an entity made with the no-argument constructor and never set
        // stores 0 here.
        stmt.bindLong(2, entity.getNotificationId());
        stmt.bindLong(3, entity.getNeighborhoodId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationsByNeighborhood entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public NotificationsByNeighborhood readEntity(Cursor cursor, int offset) {
        // With offset 0, the key is column 0, NOTIFICATION_ID column 1 and NEIGHBORHOOD_ID column
        // 2.
        return new NotificationsByNeighborhood(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotificationsByNeighborhood entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotificationId(cursor.getLong(offset + 1));
        entity.setNeighborhoodId(cursor.getLong(offset + 2));
    }

    /**
     * Gives the entity the row id assigned by the insert.
     */
    @Override protected final Long updateKeyAfterInsert(NotificationsByNeighborhood entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(NotificationsByNeighborhood entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(NotificationsByNeighborhood entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
