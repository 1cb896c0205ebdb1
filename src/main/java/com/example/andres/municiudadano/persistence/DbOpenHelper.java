/*
 * Opens the greenDAO database and brings older schemas up to date step by step. Table creation is
 * left to the generated base helper. onUpgrade runs the base upgrade first and then applies, in
 * ascending order, every block whose threshold is above oldVersion, so a database several versions
 * behind receives each change it missed. Each block either adds a column with ALTER TABLE or
 * creates or recreates a whole table from the current entity definition. Only oldVersion chooses
 * the blocks.
 */
package com.example.andres.municiudadano.persistence;

import android.content.Context;

import com.example.andres.municiudadano.model.ApoyosxReclamoDao;
import com.example.andres.municiudadano.model.DaoMaster;
import com.example.andres.municiudadano.model.IncidentDao;
import com.example.andres.municiudadano.model.MensajeDao;
import com.example.andres.municiudadano.model.NewsCategorieDao;
import com.example.andres.municiudadano.model.NewsDao;
import com.example.andres.municiudadano.model.NotificationDao;
import com.example.andres.municiudadano.model.NotificationTypeDao;
import com.example.andres.municiudadano.model.NotificationsByNeighborhoodDao;
import com.example.andres.municiudadano.model.SuggestionDao;
import com.example.andres.municiudadano.model.UserDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // The base upgrade runs before any of the version-specific steps below.
        super.onUpgrade(db, oldVersion, newVersion);

        // The blocks are independent ifs, not else-ifs, so a very old database passes through all
        // of them in order.
        if (oldVersion < 3) {
            // The column name is taken from the DAO property, so the SQL follows the entity's
            // mapping. Existing rows get null in the new column.
            db.execSQL("ALTER TABLE MENSAJE ADD COLUMN '" + MensajeDao.Properties.ServerId.columnName + "' INTEGER;");
        }

        if (oldVersion < 4) {
            // Migrate User
            db.execSQL("ALTER TABLE USER ADD COLUMN '" + UserDao.Properties.NeighborhoodId.columnName + "' INTEGER; ");
            // Migrate News
            db.execSQL("ALTER TABLE NEWS ADD COLUMN '" + NewsDao.Properties.Categoria.columnName + "' INTEGER; ");

        }
        if (oldVersion < 5) {
            // Create new tables
            NewsCategorieDao.createTable(db, true);
            // The true flag makes the create conditional, so a table that already exists is left
            // as it is instead of causing an error.
            NotificationTypeDao.createTable(db, true);
            NotificationsByNeighborhoodDao.createTable(db, true);
        }
        if (oldVersion < 6) {
            // Migrate Suggestion
            db.execSQL("ALTER TABLE SUGGESTION ADD COLUMN '" + SuggestionDao.Properties.ServerId.columnName + "' INTEGER; ");
        }
        if (oldVersion < 7) {
            // Create new table
            NotificationDao.createTable(db, true);
        }
        if (oldVersion < 8) {
            // Migrate Suggestion
            db.execSQL("ALTER TABLE SUGGESTION ADD COLUMN '" + SuggestionDao.Properties.IsSuggestionResponseRead.columnName + "' INTEGER; ");
        }
        // A database starting below 7 already gets these columns from the table created above.
        if (oldVersion >= 7 && oldVersion < 9) {
            // Migrate Notification
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN '" + NotificationDao.Properties.Twitter.columnName + "' TEXT; ");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN '" + NotificationDao.Properties.Facebook.columnName + "' TEXT; ");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN '" + NotificationDao.Properties.Link.columnName + "' TEXT; ");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN '" + NotificationDao.Properties.Telefono.columnName + "' INTEGER; ");
        }
        // Worked example: upgrading from 8 runs this block and the ones for below 9, 11, 12, 13,
        // 19 and 20, and skips every block with a threshold of 8 or lower.
        if (oldVersion >= 7 && oldVersion < 10) {
            // Migrate Notification
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN '" + NotificationDao.Properties.Instagram.columnName + "' TEXT; ");
        }
        if (oldVersion < 11) {
            // Migrate User
            db.execSQL("ALTER TABLE USER ADD COLUMN '" + UserDao.Properties.ProfileImageUrl.columnName + "' TEXT; ");
        }

        // Drop and create discards every stored category row, including the receive-notification
        // preferences. A database starting below 5 creates this table at the earlier step and then
        // replaces it here.
        if (oldVersion < 12) {
            // Recreate table
            NewsCategorieDao.dropTable(db, true);
            NewsCategorieDao.createTable(db, true);
        }

        if (oldVersion < 13) {
            // Create new table
            ApoyosxReclamoDao.createTable(db, true);
        }
        // Existing incident rows get null in the new column.
        if (oldVersion < 19) {
            // Migrate Incident
            db.execSQL("ALTER TABLE INCIDENT ADD COLUMN '" + IncidentDao.Properties.NoAgrupar.columnName + "' INTEGER; ");

        }
        if (oldVersion < 20) {
            // Migrate News
            db.execSQL("ALTER TABLE NEWS ADD COLUMN '" + NewsDao.Properties.Link.columnName + "' TEXT; ");

        }

    }

}
