/*
 * Opens the greenDAO database through the generated open helper. On upgrade it first runs the
 * superclass step, then adds the loaded-flag column when coming from schema version 1.
 */
package com.example.notification

import android.content.Context
import com.example.notification.data.entities.DaoMaster
import com.example.notification.data.entities.NotificationEntityDao
import org.greenrobot.greendao.database.Database

class DbOpenHelper(appContext: Context, name: String) :
    DaoMaster.OpenHelper(appContext, name) {


    override fun onUpgrade(
        db: Database?,
        oldVersion: Int,
        newVersion: Int,
    ) {
        super.onUpgrade(db, oldVersion, newVersion)

        // Existing rows take the default 0, so they read as not loaded.
        if (oldVersion < 2 ) {
            db!!.execSQL(
                "ALTER TABLE NOTIFICATION_ENTITY ADD COLUMN '" +
                        NotificationEntityDao.Properties.IsLoaded.columnName + "' INTEGER DEFAULT 0;"
            )
        }
    }

}
