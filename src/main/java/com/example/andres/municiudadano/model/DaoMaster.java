/*
 * Joins the DAOs into one schema. createAllTables runs each DAO's createTable. The constructor
 * registers each DAO class, so the base class builds a configuration for it in daoConfigMap, and
 * newSession hands those configurations to a DaoSession. The nested OpenHelper creates every table
 * when a database is first made at SCHEMA_VERSION; since it is abstract, subclasses decide what
 * happens on upgrade.
 */
package com.example.andres.municiudadano.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

// Written in the shape greenDAO 3.3.0 generates.
/**
 * Master of DAO (schema version 20): knows all DAOs.
 *
 * The tables of older versions are brought up to date by persistence.DbOpenHelper.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper, which compares it with the version stored in the database
     * file to choose between create and upgrade, and to the base master. Raising it sends existing
     * installs through the upgrade path.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, a database that already has some of these tables only gains the
        // missing ones.
        ApoyosxReclamoDao.createTable(db, ifNotExists);
        AuditoriaDao.createTable(db, ifNotExists);
        Conformidad_ReclamoDao.createTable(db, ifNotExists);
        DireccionDao.createTable(db, ifNotExists);
        EncuestaDao.createTable(db, ifNotExists);
        FacebookInfoDao.createTable(db, ifNotExists);
        GeopositionDao.createTable(db, ifNotExists);
        IncidentDao.createTable(db, ifNotExists);
        IncidentTypeDao.createTable(db, ifNotExists);
        MensajeDao.createTable(db, ifNotExists);
        MunicipioDao.createTable(db, ifNotExists);
        NeighborhoodDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        NewsCategorieDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        NotificationTypeDao.createTable(db, ifNotExists);
        NotificationsByNeighborhoodDao.createTable(db, ifNotExists);
        PodadorDao.createTable(db, ifNotExists);
        ReactionDao.createTable(db, ifNotExists);
        RespuestaDao.createTable(db, ifNotExists);
        ServiceAreaDao.createTable(db, ifNotExists);
        SuggestionDao.createTable(db, ifNotExists);
        TurismoItemDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        VideoItemDao.createTable(db, ifNotExists);
        ZoneDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        // Stores the database and schema version before any DAO is registered, since the
        // registrations below build their configurations against this database.
        super(db, SCHEMA_VERSION);
        // A DAO class must be registered here to get a configuration in daoConfigMap, which is
        // what the sessions are built from.
        registerDaoClass(ApoyosxReclamoDao.class);
        registerDaoClass(AuditoriaDao.class);
        registerDaoClass(Conformidad_ReclamoDao.class);
        registerDaoClass(DireccionDao.class);
        registerDaoClass(EncuestaDao.class);
        registerDaoClass(FacebookInfoDao.class);
        registerDaoClass(GeopositionDao.class);
        registerDaoClass(IncidentDao.class);
        registerDaoClass(IncidentTypeDao.class);
        registerDaoClass(MensajeDao.class);
        registerDaoClass(MunicipioDao.class);
        registerDaoClass(NeighborhoodDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(NewsCategorieDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(NotificationTypeDao.class);
        registerDaoClass(NotificationsByNeighborhoodDao.class);
        registerDaoClass(PodadorDao.class);
        registerDaoClass(ReactionDao.class);
        registerDaoClass(RespuestaDao.class);
        registerDaoClass(ServiceAreaDao.class);
        registerDaoClass(SuggestionDao.class);
        registerDaoClass(TurismoItemDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(VideoItemDao.class);
        registerDaoClass(ZoneDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per key within the session, so loading the same row twice
        // returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope. With IdentityScopeType.None, each load builds
        // a new object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Opens the named database file at SCHEMA_VERSION, so a file with a lower stored
            // version is handed to the subclass's upgrade handling.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE TABLE, without IF NOT EXISTS, because onCreate runs only for a database
            // that has no tables yet.
            createAllTables(db, false);
        }
    }

}
