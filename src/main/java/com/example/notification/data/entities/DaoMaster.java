/*
 * Ties the greenDAO schema together. The constructor registers the DAO classes for both tables,
 * and newSession builds sessions from that registration. OpenHelper creates both tables when a
 * database file is first made. Because SCHEMA_VERSION is handed to the open helper, raising it
 * makes the helper run an upgrade on existing files.
 */
package com.example.notification.data.entities;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

// Written in the shape greenDAO 3.3.0 generates.
/**
 * Master of DAO (schema version 2): knows all DAOs.
 *
 * Version 2 added NotificationEntity.isLoaded; com.example.notification.DbOpenHelper upgrades version 1.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        NotificationDataEntityDao.createTable(db, ifNotExists);
        NotificationEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NotificationDataEntityDao.class);
        registerDaoClass(NotificationEntityDao.class);
    }

    /**
     * Uses session identity scope, so within one session, loading the same key twice gives back
     * the same entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only on a new database, where neither table exists yet, so no IF NOT
            // EXISTS guard is needed.
            createAllTables(db, false);
        }
    }

}
