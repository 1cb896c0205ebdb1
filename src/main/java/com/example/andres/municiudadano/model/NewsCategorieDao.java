/*
 * Stores NewsCategorie objects in the four-column NEWS_CATEGORIE table for greenDAO's AbstractDao.
 * The Properties ordinals 0 to 3 fix a shared order: bindValues fills parameters 1 to 4, and the
 * readEntity methods read cursor columns offset to offset+3 in that order. Adding or moving a
 * field therefore means changing createTable, both binders and both readers together. The two
 * strings are optional, while the boolean preference sits in a NOT NULL integer column.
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

/** DAO for table "NEWS_CATEGORIE". */
public class NewsCategorieDao extends AbstractDao<NewsCategorie, Long> {

    public static final String TABLENAME = "NEWS_CATEGORIE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ReceiveNotificationPreference = new Property(2, boolean.class, "receiveNotificationPreference", false, "RECEIVE_NOTIFICATION_PREFERENCE");
        public final static Property TopicName = new Property(3, String.class, "topicName", false, "TOPIC_NAME");
    }

    public NewsCategorieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // RECEIVE_NOTIFICATION_PREFERENCE is NOT NULL because its field is a primitive boolean
        // that always has a value, while NAME and TOPIC_NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CATEGORIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT ," +
                "\"RECEIVE_NOTIFICATION_PREFERENCE\" INTEGER NOT NULL ," +
                "\"TOPIC_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CATEGORIE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsCategorie entity) {
        // Wipes earlier bindings, so skipped null strings end up as NULL instead of as stale
        // values.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String name = entity.getName(); if (name != null) stmt.bindString(2, name);
        // Always bound, as 1L for true and 0L for false.
        stmt.bindLong(3, entity.getReceiveNotificationPreference() ? 1L : 0L);
        String topicName = entity.getTopicName(); if (topicName != null) stmt.bindString(4, topicName);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsCategorie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public NewsCategorie readEntity(Cursor cursor, int offset) {
        // The flag is read with getShort, and any nonzero value counts as true; for example, a
        // stored 1 gives true and a stored 0 gives false.
        return new NewsCategorie(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getShort(offset + 2) != 0,
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
    }

    /**
     * Fills a given instance in place from the same four columns.
     */
    @Override
    public void readEntity(Cursor cursor, NewsCategorie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReceiveNotificationPreference(cursor.getShort(offset + 2) != 0);
        entity.setTopicName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override protected final Long updateKeyAfterInsert(NewsCategorie entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(NewsCategorie entity) { return entity != null ? entity.getId() : null; }
    /**
     * Requires a non-null entity, whereas getKey returns null when given null.
     */
    @Override public boolean hasKey(NewsCategorie entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
