/*
 * Builds and opens the local SQLite schema through greenDAO. One static pass creates or drops the
 * tables of all nine entity DAOs, and the constructor registers the same nine DAO classes so that
 * sessions can be built from the shared config map. OpenHelper creates the tables when the
 * database file is first made at SCHEMA_VERSION. DevOpenHelper answers any version change by
 * dropping every table and creating them again, so stored rows do not survive an upgrade. Sessions
 * from newSession share this master's database handle, but each gets its own identity scope.
 */
package com.example.incidentes.repository.entitiy;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

// Written in the shape greenDAO 3.3.0 generates.
/**
 * Master of DAO (schema version 1): knows all DAOs.
 *
 * Opened with {@link DevOpenHelper}: version 1 has no upgrades yet.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes opening an older file
     * run onUpgrade, which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each CREATE gets IF NOT EXISTS and is skipped for a table that
        // exists; with false, an existing table makes the CREATE fail.
        GeopositionEntityDao.createTable(db, ifNotExists);
        IdentificadorEntityDao.createTable(db, ifNotExists);
        IdentificadorTipoEntityDao.createTable(db, ifNotExists);
        IncidentEntityDao.createTable(db, ifNotExists);
        IncidentTypeEntityDao.createTable(db, ifNotExists);
        MensajeXIncidenteEntityDao.createTable(db, ifNotExists);
        NeighborhoodEntityDao.createTable(db, ifNotExists);
        ServiceAreaEntityDao.createTable(db, ifNotExists);
        ZoneEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that was never created is skipped instead of failing; the
        // upgrade path passes true.
        GeopositionEntityDao.dropTable(db, ifExists);
        IdentificadorEntityDao.dropTable(db, ifExists);
        IdentificadorTipoEntityDao.dropTable(db, ifExists);
        IncidentEntityDao.dropTable(db, ifExists);
        IncidentTypeEntityDao.dropTable(db, ifExists);
        MensajeXIncidenteEntityDao.dropTable(db, ifExists);
        NeighborhoodEntityDao.dropTable(db, ifExists);
        ServiceAreaEntityDao.dropTable(db, ifExists);
        ZoneEntityDao.dropTable(db, ifExists);
    }

    /**
     * Registering builds a DaoConfig per DAO class into daoConfigMap, which newSession passes to
     * DaoSession; a DAO left out here gives a null lookup there, and its clone throws.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GeopositionEntityDao.class);
        registerDaoClass(IdentificadorEntityDao.class);
        registerDaoClass(IdentificadorTipoEntityDao.class);
        registerDaoClass(IncidentEntityDao.class);
        registerDaoClass(IncidentTypeEntityDao.class);
        registerDaoClass(MensajeXIncidenteEntityDao.class);
        registerDaoClass(NeighborhoodEntityDao.class);
        registerDaoClass(ServiceAreaEntityDao.class);
        registerDaoClass(ZoneEntityDao.class);
    }

    /**
     * A Session identity scope caches entities by key, so loading the same row twice in this
     * session yields the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * IdentityScopeType.None gives a session without that cache, building a fresh object for every
     * row read.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Opens the named database file at SCHEMA_VERSION; what happens on upgrade is left to the
         * subclass.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a newly made file, where no table exists yet, so ifNotExists can be
            // false.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come first because onCreate creates with ifNotExists false and would
            // fail on the old tables; every stored row is lost here.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
