/*
 * Gives one set of DAOs, nine in all and one per entity type, over the database of a DaoMaster.
 * The constructor clones each DAO's config from the master's map so this session gets its own
 * identity scope of the requested type. It then builds each DAO on that config with a
 * back-reference to the session, and registers it by entity class so generic session calls reach
 * the right DAO. clear empties those identity scopes, after which later loads build objects anew
 * from the rows.
 */
package com.example.incidentes.repository.entitiy;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// Written in the shape greenDAO 3.3.0 generates.
/**
 * Holds one DAO per entity type for a single database handle.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, which
     * clear empties.
     */
    private final DaoConfig geopositionEntityDaoConfig;
    private final DaoConfig identificadorEntityDaoConfig;
    private final DaoConfig identificadorTipoEntityDaoConfig;
    private final DaoConfig incidentEntityDaoConfig;
    private final DaoConfig incidentTypeEntityDaoConfig;
    private final DaoConfig mensajeXIncidenteEntityDaoConfig;
    private final DaoConfig neighborhoodEntityDaoConfig;
    private final DaoConfig serviceAreaEntityDaoConfig;
    private final DaoConfig zoneEntityDaoConfig;

    /**
     * Built once in the constructor; the getters hand out these same instances to every caller.
     */
    private final GeopositionEntityDao geopositionEntityDao;
    private final IdentificadorEntityDao identificadorEntityDao;
    private final IdentificadorTipoEntityDao identificadorTipoEntityDao;
    private final IncidentEntityDao incidentEntityDao;
    private final IncidentTypeEntityDao incidentTypeEntityDao;
    private final MensajeXIncidenteEntityDao mensajeXIncidenteEntityDao;
    private final NeighborhoodEntityDao neighborhoodEntityDao;
    private final ServiceAreaEntityDao serviceAreaEntityDao;
    private final ZoneEntityDao zoneEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope off the master's map and off other sessions; a DAO class
        // not registered in DaoMaster makes get return null and the clone throw.
        geopositionEntityDaoConfig = daoConfigMap.get(GeopositionEntityDao.class).clone();
        // With type None no cache is kept; with Session one object per key is kept for this
        // session's lifetime.
        geopositionEntityDaoConfig.initIdentityScope(type);

        identificadorEntityDaoConfig = daoConfigMap.get(IdentificadorEntityDao.class).clone();
        identificadorEntityDaoConfig.initIdentityScope(type);

        identificadorTipoEntityDaoConfig = daoConfigMap.get(IdentificadorTipoEntityDao.class).clone();
        identificadorTipoEntityDaoConfig.initIdentityScope(type);

        incidentEntityDaoConfig = daoConfigMap.get(IncidentEntityDao.class).clone();
        incidentEntityDaoConfig.initIdentityScope(type);

        incidentTypeEntityDaoConfig = daoConfigMap.get(IncidentTypeEntityDao.class).clone();
        incidentTypeEntityDaoConfig.initIdentityScope(type);

        mensajeXIncidenteEntityDaoConfig = daoConfigMap.get(MensajeXIncidenteEntityDao.class).clone();
        mensajeXIncidenteEntityDaoConfig.initIdentityScope(type);

        neighborhoodEntityDaoConfig = daoConfigMap.get(NeighborhoodEntityDao.class).clone();
        neighborhoodEntityDaoConfig.initIdentityScope(type);

        serviceAreaEntityDaoConfig = daoConfigMap.get(ServiceAreaEntityDao.class).clone();
        serviceAreaEntityDaoConfig.initIdentityScope(type);

        zoneEntityDaoConfig = daoConfigMap.get(ZoneEntityDao.class).clone();
        zoneEntityDaoConfig.initIdentityScope(type);

        // Each DAO reads its config's identity scope when constructed, so initIdentityScope must
        // have run on a config before its DAO is built here.
        geopositionEntityDao = new GeopositionEntityDao(geopositionEntityDaoConfig, this);
        identificadorEntityDao = new IdentificadorEntityDao(identificadorEntityDaoConfig, this);
        identificadorTipoEntityDao = new IdentificadorTipoEntityDao(identificadorTipoEntityDaoConfig, this);
        incidentEntityDao = new IncidentEntityDao(incidentEntityDaoConfig, this);
        incidentTypeEntityDao = new IncidentTypeEntityDao(incidentTypeEntityDaoConfig, this);
        mensajeXIncidenteEntityDao = new MensajeXIncidenteEntityDao(mensajeXIncidenteEntityDaoConfig, this);
        neighborhoodEntityDao = new NeighborhoodEntityDao(neighborhoodEntityDaoConfig, this);
        serviceAreaEntityDao = new ServiceAreaEntityDao(serviceAreaEntityDaoConfig, this);
        zoneEntityDao = new ZoneEntityDao(zoneEntityDaoConfig, this);

        // Maps each entity class to its DAO so session-wide calls such as insert(entity) or
        // load(Class, key) find the right DAO.
        registerDao(GeopositionEntity.class, geopositionEntityDao);
        registerDao(IdentificadorEntity.class, identificadorEntityDao);
        registerDao(IdentificadorTipoEntity.class, identificadorTipoEntityDao);
        registerDao(IncidentEntity.class, incidentEntityDao);
        registerDao(IncidentTypeEntity.class, incidentTypeEntityDao);
        registerDao(MensajeXIncidenteEntity.class, mensajeXIncidenteEntityDao);
        registerDao(NeighborhoodEntity.class, neighborhoodEntityDao);
        registerDao(ServiceAreaEntity.class, serviceAreaEntityDao);
        registerDao(ZoneEntity.class, zoneEntityDao);
    }

    /**
     * Only the cached objects are dropped, not database rows; objects handed out earlier are no
     * longer the cached instance, and the next load of a row builds a new object.
     */
    public void clear() {
        geopositionEntityDaoConfig.clearIdentityScope();
        identificadorEntityDaoConfig.clearIdentityScope();
        identificadorTipoEntityDaoConfig.clearIdentityScope();
        incidentEntityDaoConfig.clearIdentityScope();
        incidentTypeEntityDaoConfig.clearIdentityScope();
        mensajeXIncidenteEntityDaoConfig.clearIdentityScope();
        neighborhoodEntityDaoConfig.clearIdentityScope();
        serviceAreaEntityDaoConfig.clearIdentityScope();
        zoneEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, so repeated calls give the same
     * instance.
     */
    public GeopositionEntityDao getGeopositionEntityDao() {
        return geopositionEntityDao;
    }

    public IdentificadorEntityDao getIdentificadorEntityDao() {
        return identificadorEntityDao;
    }

    public IdentificadorTipoEntityDao getIdentificadorTipoEntityDao() {
        return identificadorTipoEntityDao;
    }

    public IncidentEntityDao getIncidentEntityDao() {
        return incidentEntityDao;
    }

    public IncidentTypeEntityDao getIncidentTypeEntityDao() {
        return incidentTypeEntityDao;
    }

    public MensajeXIncidenteEntityDao getMensajeXIncidenteEntityDao() {
        return mensajeXIncidenteEntityDao;
    }

    public NeighborhoodEntityDao getNeighborhoodEntityDao() {
        return neighborhoodEntityDao;
    }

    public ServiceAreaEntityDao getServiceAreaEntityDao() {
        return serviceAreaEntityDao;
    }

    public ZoneEntityDao getZoneEntityDao() {
        return zoneEntityDao;
    }

}
