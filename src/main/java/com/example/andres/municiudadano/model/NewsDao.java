/*
 * Maps News objects to rows of the NEWS table for greenDAO's AbstractDao, which calls bindValues
 * when writing and readEntity or readKey when loading. Four things follow one shared sequence: the
 * Properties ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets. A column added or moved must change in all four places at once. Date values travel as
 * epoch milliseconds in an INTEGER column, and a null field becomes SQL NULL.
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

/** DAO for table "NEWS". */
public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";

    /**
     * Column descriptors for building queries, such as Properties.Titulo.eq(...). The first
     * constructor argument is the ordinal matching the column position, and only Id is flagged as
     * primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property News_identifier = new Property(1, String.class, "news_identifier", false, "NEWS_IDENTIFIER");
        public final static Property Titulo = new Property(2, String.class, "titulo", false, "TITULO");
        public final static Property Descripcion = new Property(3, String.class, "descripcion", false, "DESCRIPCION");
        public final static Property Fecha = new Property(4, Date.class, "fecha", false, "FECHA");
        public final static Property Imagen = new Property(5, String.class, "imagen", false, "IMAGEN");
        public final static Property Categoria = new Property(6, Long.class, "categoria", false, "CATEGORIA");
        public final static Property Link = new Property(7, String.class, "link", false, "LINK");
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so calling this on an existing schema does nothing instead
     * of raising an SQL error. _id INTEGER PRIMARY KEY makes the id the SQLite rowid, so an insert
     * with a null id lets SQLite assign one.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NEWS_IDENTIFIER\" TEXT ," +
                "\"TITULO\" TEXT ," +
                "\"DESCRIPCION\" TEXT ," +
                "\"FECHA\" INTEGER ," +
                "\"IMAGEN\" TEXT ," +
                "\"CATEGORIA\" INTEGER ," +
                "\"LINK\" TEXT);");
    }

    /**
     * With ifExists false, dropping a missing table raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, News entity) {
        // The statement may be reused, and fields that are null are skipped below rather than
        // bound. Clearing first makes such a field NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId(); if (id != null) stmt.bindLong(1, id);
        String news_identifier = entity.getNews_identifier(); if (news_identifier != null) stmt.bindString(2, news_identifier);
        String titulo = entity.getTitulo(); if (titulo != null) stmt.bindString(3, titulo);
        String descripcion = entity.getDescripcion(); if (descripcion != null) stmt.bindString(4, descripcion);
        // Stored as milliseconds since the epoch; for example, a Date 1000 ms past the epoch is
        // written as 1000.
        Date fecha = entity.getFecha(); if (fecha != null) stmt.bindLong(5, fecha.getTime());
        String imagen = entity.getImagen(); if (imagen != null) stmt.bindString(6, imagen);
        Long categoria = entity.getCategoria(); if (categoria != null) stmt.bindLong(7, categoria);
        String link = entity.getLink(); if (link != null) stmt.bindString(8, link);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, News entity) {
        // Wraps the platform statement so both paths share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the key column at offset; a NULL there yields a null key.
     */
    @Override public Long readKey(Cursor cursor, int offset) { return cursor.isNull(offset) ? null : cursor.getLong(offset); }

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 3, _id is
        // read from column 3 and LINK from column 10. Each NULL column becomes a null field.
        return new News(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)
        );
    }

    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Refills an existing instance field by field with the same column layout as the
        // constructor path, so the two methods must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNews_identifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitulo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescripcion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFecha(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setImagen(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoria(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * After an insert the SQLite row id is written back into the entity, so a News inserted with a
     * null id holds its new key afterwards.
     */
    @Override protected final Long updateKeyAfterInsert(News entity, long rowId) { entity.setId(rowId); return rowId; }
    @Override public Long getKey(News entity) { return entity != null ? entity.getId() : null; }
    @Override public boolean hasKey(News entity) { return entity.getId() != null; }
    @Override protected final boolean isEntityUpdateable() { return true; }

}
