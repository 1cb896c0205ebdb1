/*
 * Builds one greenDAO session over a single Database, wiring 26 entity DAOs that share that
 * connection. The constructor does three things in order. It copies each DAO's prepared
 * configuration from the supplied map and gives the copy an identity scope of the requested type.
 * It then builds each DAO from that copy and registers it under its entity class. Callers reach a
 * DAO through the getters or through the base class's generic entity methods, and clear() empties
 * every identity scope at once without touching stored rows.
 */
package com.example.andres.municiudadano.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO configuration. Each copy carries the table metadata plus this
     * session's own identity scope, so two sessions built from the same map never share cached
     * entities.
     */
    private final DaoConfig apoyosxReclamoDaoConfig;
    private final DaoConfig auditoriaDaoConfig;
    private final DaoConfig conformidad_ReclamoDaoConfig;
    private final DaoConfig direccionDaoConfig;
    private final DaoConfig encuestaDaoConfig;
    private final DaoConfig facebookInfoDaoConfig;
    private final DaoConfig geopositionDaoConfig;
    private final DaoConfig incidentDaoConfig;
    private final DaoConfig incidentTypeDaoConfig;
    private final DaoConfig mensajeDaoConfig;
    private final DaoConfig municipioDaoConfig;
    private final DaoConfig neighborhoodDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig newsCategorieDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig notificationTypeDaoConfig;
    private final DaoConfig notificationsByNeighborhoodDaoConfig;
    private final DaoConfig podadorDaoConfig;
    private final DaoConfig reactionDaoConfig;
    private final DaoConfig respuestaDaoConfig;
    private final DaoConfig serviceAreaDaoConfig;
    private final DaoConfig suggestionDaoConfig;
    private final DaoConfig turismoItemDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig videoItemDaoConfig;
    private final DaoConfig zoneDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and never replaced. Every getter
     * therefore hands out the same instance for the life of the session.
     */
    private final ApoyosxReclamoDao apoyosxReclamoDao;
    private final AuditoriaDao auditoriaDao;
    private final Conformidad_ReclamoDao conformidad_ReclamoDao;
    private final DireccionDao direccionDao;
    private final EncuestaDao encuestaDao;
    private final FacebookInfoDao facebookInfoDao;
    private final GeopositionDao geopositionDao;
    private final IncidentDao incidentDao;
    private final IncidentTypeDao incidentTypeDao;
    private final MensajeDao mensajeDao;
    private final MunicipioDao municipioDao;
    private final NeighborhoodDao neighborhoodDao;
    private final NewsDao newsDao;
    private final NewsCategorieDao newsCategorieDao;
    private final NotificationDao notificationDao;
    private final NotificationTypeDao notificationTypeDao;
    private final NotificationsByNeighborhoodDao notificationsByNeighborhoodDao;
    private final PodadorDao podadorDao;
    private final ReactionDao reactionDao;
    private final RespuestaDao respuestaDao;
    private final ServiceAreaDao serviceAreaDao;
    private final SuggestionDao suggestionDao;
    private final TurismoItemDao turismoItemDao;
    private final UserDao userDao;
    private final VideoItemDao videoItemDao;
    private final ZoneDao zoneDao;

    /**
     * The map must hold an entry for each of the 26 DAO classes used below. A missing entry makes
     * Map.get return null, and the chained clone() then throws NullPointerException, so
     * construction fails partway and no session exists. The type argument decides caching for
     * every DAO alike. With IdentityScopeType.Session, loading the same key twice through one DAO
     * yields the same object. With IdentityScopeType.None, each load builds a fresh object.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession. The base class keeps it and the
        // entity-class-to-DAO registry that registerDao fills in at the end of this constructor.
        super(db);

        // Clones before initializing the scope because the map's configs can be shared across
        // sessions. Initializing the shared instance directly would let sessions read and
        // overwrite each other's cached entities.
        apoyosxReclamoDaoConfig = daoConfigMap.get(ApoyosxReclamoDao.class).clone();
        apoyosxReclamoDaoConfig.initIdentityScope(type);

        auditoriaDaoConfig = daoConfigMap.get(AuditoriaDao.class).clone();
        auditoriaDaoConfig.initIdentityScope(type);

        conformidad_ReclamoDaoConfig = daoConfigMap.get(Conformidad_ReclamoDao.class).clone();
        conformidad_ReclamoDaoConfig.initIdentityScope(type);

        direccionDaoConfig = daoConfigMap.get(DireccionDao.class).clone();
        direccionDaoConfig.initIdentityScope(type);

        encuestaDaoConfig = daoConfigMap.get(EncuestaDao.class).clone();
        encuestaDaoConfig.initIdentityScope(type);

        facebookInfoDaoConfig = daoConfigMap.get(FacebookInfoDao.class).clone();
        facebookInfoDaoConfig.initIdentityScope(type);

        geopositionDaoConfig = daoConfigMap.get(GeopositionDao.class).clone();
        geopositionDaoConfig.initIdentityScope(type);

        incidentDaoConfig = daoConfigMap.get(IncidentDao.class).clone();
        incidentDaoConfig.initIdentityScope(type);

        incidentTypeDaoConfig = daoConfigMap.get(IncidentTypeDao.class).clone();
        incidentTypeDaoConfig.initIdentityScope(type);

        mensajeDaoConfig = daoConfigMap.get(MensajeDao.class).clone();
        mensajeDaoConfig.initIdentityScope(type);

        municipioDaoConfig = daoConfigMap.get(MunicipioDao.class).clone();
        municipioDaoConfig.initIdentityScope(type);

        neighborhoodDaoConfig = daoConfigMap.get(NeighborhoodDao.class).clone();
        neighborhoodDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        newsCategorieDaoConfig = daoConfigMap.get(NewsCategorieDao.class).clone();
        newsCategorieDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        notificationTypeDaoConfig = daoConfigMap.get(NotificationTypeDao.class).clone();
        notificationTypeDaoConfig.initIdentityScope(type);

        notificationsByNeighborhoodDaoConfig = daoConfigMap.get(NotificationsByNeighborhoodDao.class).clone();
        notificationsByNeighborhoodDaoConfig.initIdentityScope(type);

        podadorDaoConfig = daoConfigMap.get(PodadorDao.class).clone();
        podadorDaoConfig.initIdentityScope(type);

        reactionDaoConfig = daoConfigMap.get(ReactionDao.class).clone();
        reactionDaoConfig.initIdentityScope(type);

        respuestaDaoConfig = daoConfigMap.get(RespuestaDao.class).clone();
        respuestaDaoConfig.initIdentityScope(type);

        serviceAreaDaoConfig = daoConfigMap.get(ServiceAreaDao.class).clone();
        serviceAreaDaoConfig.initIdentityScope(type);

        suggestionDaoConfig = daoConfigMap.get(SuggestionDao.class).clone();
        suggestionDaoConfig.initIdentityScope(type);

        turismoItemDaoConfig = daoConfigMap.get(TurismoItemDao.class).clone();
        turismoItemDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        videoItemDaoConfig = daoConfigMap.get(VideoItemDao.class).clone();
        videoItemDaoConfig.initIdentityScope(type);

        zoneDaoConfig = daoConfigMap.get(ZoneDao.class).clone();
        zoneDaoConfig.initIdentityScope(type);

        // Each DAO gets its own cloned config and this session. Passing the session lets the DAO
        // reach the others, for example when resolving relations between entities. Each config
        // object is used by exactly one DAO here, so clear() on a config affects only its own DAO.
        apoyosxReclamoDao = new ApoyosxReclamoDao(apoyosxReclamoDaoConfig, this);
        auditoriaDao = new AuditoriaDao(auditoriaDaoConfig, this);
        conformidad_ReclamoDao = new Conformidad_ReclamoDao(conformidad_ReclamoDaoConfig, this);
        direccionDao = new DireccionDao(direccionDaoConfig, this);
        encuestaDao = new EncuestaDao(encuestaDaoConfig, this);
        facebookInfoDao = new FacebookInfoDao(facebookInfoDaoConfig, this);
        geopositionDao = new GeopositionDao(geopositionDaoConfig, this);
        incidentDao = new IncidentDao(incidentDaoConfig, this);
        incidentTypeDao = new IncidentTypeDao(incidentTypeDaoConfig, this);
        mensajeDao = new MensajeDao(mensajeDaoConfig, this);
        municipioDao = new MunicipioDao(municipioDaoConfig, this);
        neighborhoodDao = new NeighborhoodDao(neighborhoodDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        newsCategorieDao = new NewsCategorieDao(newsCategorieDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        notificationTypeDao = new NotificationTypeDao(notificationTypeDaoConfig, this);
        notificationsByNeighborhoodDao = new NotificationsByNeighborhoodDao(notificationsByNeighborhoodDaoConfig,
                this);
        podadorDao = new PodadorDao(podadorDaoConfig, this);
        reactionDao = new ReactionDao(reactionDaoConfig, this);
        respuestaDao = new RespuestaDao(respuestaDaoConfig, this);
        serviceAreaDao = new ServiceAreaDao(serviceAreaDaoConfig, this);
        suggestionDao = new SuggestionDao(suggestionDaoConfig, this);
        turismoItemDao = new TurismoItemDao(turismoItemDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        videoItemDao = new VideoItemDao(videoItemDaoConfig, this);
        zoneDao = new ZoneDao(zoneDaoConfig, this);

        // Registration maps each entity class to its DAO in the base class. Generic calls such as
        // insert(entity) or load(Class, key) on the session use this map to find the right DAO. An
        // entity class absent from this list would fail those generic lookups even though its DAO
        // exists.
        registerDao(ApoyosxReclamo.class, apoyosxReclamoDao);
        registerDao(Auditoria.class, auditoriaDao);
        registerDao(Conformidad_Reclamo.class, conformidad_ReclamoDao);
        registerDao(Direccion.class, direccionDao);
        registerDao(Encuesta.class, encuestaDao);
        registerDao(FacebookInfo.class, facebookInfoDao);
        registerDao(Geoposition.class, geopositionDao);
        registerDao(Incident.class, incidentDao);
        registerDao(IncidentType.class, incidentTypeDao);
        registerDao(Mensaje.class, mensajeDao);
        registerDao(Municipio.class, municipioDao);
        registerDao(Neighborhood.class, neighborhoodDao);
        registerDao(News.class, newsDao);
        registerDao(NewsCategorie.class, newsCategorieDao);
        registerDao(Notification.class, notificationDao);
        registerDao(NotificationType.class, notificationTypeDao);
        registerDao(NotificationsByNeighborhood.class, notificationsByNeighborhoodDao);
        registerDao(Podador.class, podadorDao);
        registerDao(Reaction.class, reactionDao);
        registerDao(Respuesta.class, respuestaDao);
        registerDao(ServiceArea.class, serviceAreaDao);
        registerDao(Suggestion.class, suggestionDao);
        registerDao(TurismoItem.class, turismoItemDao);
        registerDao(User.class, userDao);
        registerDao(VideoItem.class, videoItemDao);
        registerDao(Zone.class, zoneDao);
    }
    
    /**
     * Drops every cached entity in all 26 identity scopes so later loads read fresh rows from the
     * database. Objects already handed out stay valid but are no longer tracked. A second load of
     * the same key after clear() returns a new instance, not the earlier one. Nothing is written,
     * deleted or rolled back in the database itself.
     */
    public void clear() {
        // The order of these calls carries no meaning, since the scopes are independent. A new DAO
        // added to the constructor needs its config listed here too, or its cache would survive
        // clear().
        apoyosxReclamoDaoConfig.clearIdentityScope();
        auditoriaDaoConfig.clearIdentityScope();
        conformidad_ReclamoDaoConfig.clearIdentityScope();
        direccionDaoConfig.clearIdentityScope();
        encuestaDaoConfig.clearIdentityScope();
        facebookInfoDaoConfig.clearIdentityScope();
        geopositionDaoConfig.clearIdentityScope();
        incidentDaoConfig.clearIdentityScope();
        incidentTypeDaoConfig.clearIdentityScope();
        mensajeDaoConfig.clearIdentityScope();
        municipioDaoConfig.clearIdentityScope();
        neighborhoodDaoConfig.clearIdentityScope();
        newsDaoConfig.clearIdentityScope();
        newsCategorieDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        notificationTypeDaoConfig.clearIdentityScope();
        notificationsByNeighborhoodDaoConfig.clearIdentityScope();
        podadorDaoConfig.clearIdentityScope();
        reactionDaoConfig.clearIdentityScope();
        respuestaDaoConfig.clearIdentityScope();
        serviceAreaDaoConfig.clearIdentityScope();
        suggestionDaoConfig.clearIdentityScope();
        turismoItemDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        videoItemDaoConfig.clearIdentityScope();
        zoneDaoConfig.clearIdentityScope();
    }

    /**
     * All getters return the field set once in the constructor. They never create a DAO and never
     * return null after construction has finished.
     */
    public ApoyosxReclamoDao getApoyosxReclamoDao() {
        return apoyosxReclamoDao;
    }

    public AuditoriaDao getAuditoriaDao() {
        return auditoriaDao;
    }

    public Conformidad_ReclamoDao getConformidad_ReclamoDao() {
        return conformidad_ReclamoDao;
    }

    public DireccionDao getDireccionDao() {
        return direccionDao;
    }

    public EncuestaDao getEncuestaDao() {
        return encuestaDao;
    }

    public FacebookInfoDao getFacebookInfoDao() {
        return facebookInfoDao;
    }

    public GeopositionDao getGeopositionDao() {
        return geopositionDao;
    }

    /**
     * Incident objects loaded through this DAO come from the same session-level cache as any other
     * incident lookup in this session. Clearing the session therefore affects them as well.
     */
    public IncidentDao getIncidentDao() {
        return incidentDao;
    }

    public IncidentTypeDao getIncidentTypeDao() {
        return incidentTypeDao;
    }

    public MensajeDao getMensajeDao() {
        return mensajeDao;
    }

    public MunicipioDao getMunicipioDao() {
        return municipioDao;
    }

    public NeighborhoodDao getNeighborhoodDao() {
        return neighborhoodDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public NewsCategorieDao getNewsCategorieDao() {
        return newsCategorieDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public NotificationTypeDao getNotificationTypeDao() {
        return notificationTypeDao;
    }

    /**
     * This DAO is reached only through this getter or through the session's generic methods with
     * NotificationsByNeighborhood entities. It shares the single database passed to the
     * constructor.
     */
    public NotificationsByNeighborhoodDao getNotificationsByNeighborhoodDao() {
        return notificationsByNeighborhoodDao;
    }

    public PodadorDao getPodadorDao() {
        return podadorDao;
    }

    public ReactionDao getReactionDao() {
        return reactionDao;
    }

    public RespuestaDao getRespuestaDao() {
        return respuestaDao;
    }

    public ServiceAreaDao getServiceAreaDao() {
        return serviceAreaDao;
    }

    public SuggestionDao getSuggestionDao() {
        return suggestionDao;
    }

    public TurismoItemDao getTurismoItemDao() {
        return turismoItemDao;
    }

    /**
     * With an identity scope active, two reads of the same User key through this DAO return one
     * shared object. A change made to it is visible to every holder before any update call writes
     * it to the database.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public VideoItemDao getVideoItemDao() {
        return videoItemDao;
    }

    /**
     * The last of the 26 getters; each matches a field, a cloned config, a registerDao entry and a
     * clearIdentityScope call. Adding a new entity means extending all five places together.
     */
    public ZoneDao getZoneDao() {
        return zoneDao;
    }

}
