/*
 * Maps Notification objects to the NOTIFICATION table for greenDAO's AbstractDao. bindValues turns
 * an entity into statement parameters for inserts and updates, and the readEntity overloads build
 * or refill an entity from a cursor row. Property ordinals, createTable column order, the 1-based
 * bind indexes and the cursor offsets all follow the same fifteen-step sequence, so any schema
 * change must touch each of them. Nullable fields map to nullable columns, READ is the only
 * non-key NOT NULL column, and DATE holds epoch milliseconds.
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

/** DAO for table "NOTIFICATION". */
public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Column descriptors used to build queries, for example Properties.Read.eq(false) to select
     * unread rows. The first argument is the ordinal matching the column position, and only Id is
     * the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property NotificationTypeId = new Property(3, Long.class, "notificationTypeId", false, "NOTIFICATION_TYPE_ID");
        public final static Property NewsIdentifier = new Property(4, String.class, "newsIdentifier", false, "NEWS_IDENTIFIER");
        public final static Property Read = new Property(5, boolean.class, "read", false, "READ");
        public final static Property NewsCategorieId = new Property(6, Long.class, "newsCategorieId", false, "NEWS_CATEGORIE_ID");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property ImgUrl = new Property(8, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public final static Property Facebook = new Property(10, String.class, "facebook", false, "FACEBOOK");
        public final static Property Twitter = new Property(11, String.class, "twitter", false, "TWITTER");
        public final static Property Instagram = new Property(12, String.class, "instagram", false, "INSTAGRAM");
        public final static Property Link = new Property(13, String.class, "link", false, "LINK");
        public final static Property Telefono = new Property(14, Long.class, "telefono", false, "TELEFONO");
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, repeated calls on an existing database are harmless. _id INTEGER
     * PRIMARY KEY aliases the SQLite rowid, so a null id on insert gets a fresh value. READ is
     * declared NOT NULL because it comes from a primitive boolean.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DATE\" INTEGER ," +
                "\"TEXT\" TEXT ," +
                "\"NOTIFICATION_TYPE_ID\" INTEGER ," +
                "\"NEWS_IDENTIFIER\" TEXT ," +
                "\"READ\" INTEGER NOT NULL ," +
                "\"NEWS_CATEGORIE_ID\" INTEGER ," +
                "\"TITLE\" TEXT ," +
                "\"IMG_URL\" TEXT ," +
                "\"LOCATION\" TEXT ," +
                "\"FACEBOOK\" TEXT ," +
                "\"TWITTER\" TEXT ," +
                "\"INSTAGRAM\" TEXT ," +
                "\"LINK\" TEXT ," +
                "\"TELEFONO\" INTEGER);");
    }

    /**
     * With ifExists false the statement fails if the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // The statement may be reused, and a null field below is skipped rather than bound.
        // Clearing here is what makes that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        // A Date is bound as its getTime() milliseconds; reading rebuilds it with new Date(long).
        Date date = entity.getDate(); if (date != null) stmt.bindLong(2, date.getTime());
        String text = entity.getText(); if (text != null) stmt.bindString(3, text);
        Long notificationTypeId = entity.getNotificationTypeId(); if (notificationTypeId != null) stmt.bindLong(4, notificationTypeId);
        String newsIdentifier = entity.getNewsIdentifier(); if (newsIdentifier != null) stmt.bindString(5, newsIdentifier);
        // read has no null case, so it is always bound: true as 1, false as 0.
        stmt.bindLong(6, entity.getRead() ? 1L : 0L);
        Long newsCategorieId = entity.getNewsCategorieId(); if (newsCategorieId != null) stmt.bindLong(7, newsCategorieId);
        String title = entity.getTitle(); if (title != null) stmt.bindString(8, title);
        String imgUrl = entity.getImgUrl(); if (imgUrl != null) stmt.bindString(9, imgUrl);
        String location = entity.getLocation(); if (location != null) stmt.bindString(10, location);
        String facebook = entity.getFacebook(); if (facebook != null) stmt.bindString(11, facebook);
        String twitter = entity.getTwitter(); if (twitter != null) stmt.bindString(12, twitter);
        String instagram = entity.getInstagram(); if (instagram != null) stmt.bindString(13, instagram);
        String link = entity.getLink(); if (link != null) stmt.bindString(14, link);
        Long telefono = entity.getTelefono(); if (telefono != null) stmt.bindLong(15, telefono);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        // Lets the SQLiteStatement path reuse the DatabaseStatement binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Returns the _id at offset, or null when that column is NULL.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, where offset is the first of this entity's columns;
        // for offset 0, READ is column 5 and TELEFONO column 14. NULL columns become null fields,
        // except READ, where any nonzero value reads as true.
        return new Notification(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getShort(offset + 5) != 0,
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Same layout as the constructor path but writes into an existing instance, so the two
        // methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotificationTypeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNewsIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No isNull check here: the column is NOT NULL and maps to a primitive, so a stored 0
        // reads as false and 1 as true.
        entity.setRead(cursor.getShort(offset + 5) != 0);
        entity.setNewsCategorieId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFacebook(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTwitter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInstagram(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTelefono(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    /**
     * Copies the new row id into the entity after an insert, so later updates and deletes can find
     * the row by key.
     */
    @Override protected final Long updateKeyAfterInsert(Notification entity, long rowId) { entity.setId(rowId); return rowId; }
    /**
     * getKey tolerates a null entity and returns null; hasKey reports whether an id has been
     * assigned.
     */
    @Override public Long getKey(Notification entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(Notification entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
