/*
 * Static facade over one shared greenDAO DaoSession that stores and queries the app's local data:
 * the signed-in user, incidents, news and reactions, suggestions, messages, neighborhoods,
 * notifications and news categories. The session must be installed with setDaoSession before any
 * other method here runs, because the others read it straight from the static field. Most methods
 * are a single query or write; a few read an entity, change one field and write it back, returning
 * silently when the row is absent. Lookups built on unique() return null on no match and throw
 * DaoException on more than one, and only registerNews catches that.
 */
package com.example.andres.municiudadano.persistence;

import com.example.andres.municiudadano.model.Auditoria;
import com.example.andres.municiudadano.model.AuditoriaDao;
import com.example.andres.municiudadano.model.DaoSession;
import com.example.andres.municiudadano.model.Incident;
import com.example.andres.municiudadano.model.IncidentDao;
import com.example.andres.municiudadano.model.IncidentType;
import com.example.andres.municiudadano.model.Mensaje;
import com.example.andres.municiudadano.model.MensajeDao;
import com.example.andres.municiudadano.model.Neighborhood;
import com.example.andres.municiudadano.model.News;
import com.example.andres.municiudadano.model.NewsCategorie;
import com.example.andres.municiudadano.model.NewsCategorieDao;
import com.example.andres.municiudadano.model.NewsDao;
import com.example.andres.municiudadano.model.Notification;
import com.example.andres.municiudadano.model.NotificationsByNeighborhood;
import com.example.andres.municiudadano.model.NotificationsByNeighborhoodDao;
import com.example.andres.municiudadano.model.Reaction;
import com.example.andres.municiudadano.model.ReactionDao;
import com.example.andres.municiudadano.model.ServiceArea;
import com.example.andres.municiudadano.model.Suggestion;
import com.example.andres.municiudadano.model.SuggestionDao;
import com.example.andres.municiudadano.model.TurismoItem;
import com.example.andres.municiudadano.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBGreenDao {
    /**
     * Shared by every method. It stays null until setDaoSession runs, and calls made before that
     * fail with a NullPointerException.
     */
    private static DaoSession mDaoSession;

    public static void setDaoSession(DaoSession daoSession) {
        DBGreenDao.mDaoSession = daoSession;
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Save the current user data.
     *
     * @param user
     */
    public static void registerUser(User user) {
        // Wiping the table first keeps at most one user row, which getCurrentUser depends on
        // because its unique() query throws when two rows exist.
        mDaoSession.getUserDao().deleteAll();
        mDaoSession.getUserDao().insertOrReplace(user);
    }

    /**
     * Save the current user profile image url.
     *
     * @param imageUrl
     */
    public static void saveUserProfileImage(String imageUrl) {
        // Read-modify-write on the single stored user. With no user saved, the call does nothing
        // and nothing is written.
        User user = getCurrentUser();
        if (user == null) return;
        user.setProfileImageUrl(imageUrl);
        mDaoSession.getUserDao().update(user);
    }

    public static void deleteUserProfileImage() {
        User user = getCurrentUser();
        if (user == null) return;
        // Setting the field to null clears the stored image url column for the current user.
        user.setProfileImageUrl(null);
        mDaoSession.getUserDao().update(user);
    }

    public static User getCurrentUser() {
        // The query has no conditions, so it spans the whole table. It returns null when the table
        // is empty, the row when there is exactly one, and throws DaoException if more than one
        // user was stored.
        return mDaoSession.getUserDao().queryBuilder().unique();
    }

    public static IncidentType getIncidentTypeById(long id) {
        return mDaoSession.getIncidentTypeDao().load(id);
    }

    public static List<Auditoria> getAuditoriaNonSentIncidents() {
        QueryBuilder<Auditoria> qb = mDaoSession.getAuditoriaDao().queryBuilder();
        // Only rows whose Enviado flag is stored as false match. A row with a null flag fails an
        // SQL equality test and is not returned.
        qb.where(AuditoriaDao.Properties.Enviado.eq(false));
        return qb.list();
    }

    public static List<Neighborhood> getAllNeighborhoods() {
        return mDaoSession.getNeighborhoodDao().loadAll();
    }

    public static void saveCurrentUserNeighboorhood(Neighborhood neighborhood) {
        User user = getCurrentUser();
        if (user == null) return;
        // The neighborhood argument must be non-null. Its id is written through updateUser, which
        // updates the existing row by key.
        user.setNeighborhoodId(neighborhood.getId());
        updateUser(user);
    }

    public static Incident getIncidentByServerId(long serverId) {
        QueryBuilder<Incident> qb = mDaoSession.getIncidentDao().queryBuilder();
        qb.where(IncidentDao.Properties.ServerId.eq(serverId));
        // unique() throws DaoException if two local incidents share the same server id, and
        // returns null if none has it.
        return qb.unique();
    }

    /**
     * Upsert keyed by news_identifier. If a stored row has the same identifier, its local id is
     * copied onto the incoming object, so insertOrReplace overwrites that row instead of adding a
     * second one. For example, a stored row with id 12 and identifier "A", plus incoming news "A"
     * with no id, yields id 12 and a replacement. News without an identifier is written under
     * whatever id it carries. The local row id is returned.
     */
    public static Long registerNews(News news) {
        if (news.getNews_identifier() != null) {
            News currentNews = null;
            try {
                QueryBuilder<News> qb = mDaoSession.getNewsDao().queryBuilder();
                qb.where(NewsDao.Properties.News_identifier.eq(news.getNews_identifier()));
                currentNews = qb.unique();
            } catch (DaoException e) {
                // Duplicates make unique() throw. The news table is then emptied and currentNews
                // stays null, so the incoming item is saved under its own id into the empty table.
                FirebaseCrashlytics.getInstance().recordException(e);
                // More than one news with the same identifier: clear them all
                deleteAllNews();
            }
            if (currentNews != null) {
                news.setId(currentNews.getId());
            }
        }
        return mDaoSession.getNewsDao().insertOrReplace(news);
    }

    public static void deleteAllNews() {
        mDaoSession.getNewsDao().deleteAll();
    }

    public static News getNewsByNewsIdentifier(String newsIdentifier) {
        QueryBuilder<News> qb = mDaoSession.getNewsDao().queryBuilder();
        qb.where(NewsDao.Properties.News_identifier.eq(newsIdentifier));
        return qb.unique();
    }

    public static List<News> getAllNews() {
        return mDaoSession.getNewsDao().loadAll();
    }

    public static void registerOrUpdateSuggestion(Suggestion suggestion) {
        mDaoSession.getSuggestionDao().insertOrReplace(suggestion);
    }

    public static List<Suggestion> getSuggestionsByUserId(long ciudadanoId) {
        // Results are newest first, ordered by local id descending.
        return mDaoSession.getSuggestionDao().queryBuilder().where(SuggestionDao.Properties.CiudadanoId.eq(ciudadanoId)).orderDesc(SuggestionDao.Properties.Id).list();
    }

    /**
     * Both conditions are ANDed. DaoException propagates to the caller when more than one
     * suggestion matches the pair.
     */
    public static Suggestion getSuggestionByUserIdAndServerId(long ciudadanoId, long serverId) throws DaoException {
        QueryBuilder<Suggestion> qb = mDaoSession.getSuggestionDao().queryBuilder();
        qb.where(
                SuggestionDao.Properties.CiudadanoId.eq(ciudadanoId),
                SuggestionDao.Properties.ServerId.eq(serverId)
        );
        return qb.unique();
    }

    public static void updateUser(User user) {
        mDaoSession.getUserDao().update(user);
    }

    public static TurismoItem getTurismoItemById(long id) {
        return mDaoSession.getTurismoItemDao().load(id);
    }

    public static Mensaje getMessageByServerId(Long serverId) {
        return mDaoSession.getMensajeDao().queryBuilder().where(MensajeDao.Properties.ServerId.eq(serverId)).unique();

    }

    public static void registerMessageOrUpdateInTx(List<Mensaje> mensajeList) {
        // The whole list is written in one transaction. Rows whose key already exists are replaced
        // rather than duplicated.
        mDaoSession.getMensajeDao().insertOrReplaceInTx(mensajeList);
    }

    public static List<Mensaje> getMensagesByReclamo(long incidentId) {
        // Messages of one incident, most recent Fecha first.
        return mDaoSession.getMensajeDao().queryBuilder().where(MensajeDao.Properties.Id_entidad_mje.eq(incidentId)).orderDesc(MensajeDao.Properties.Fecha).list();
    }

    public static ServiceArea getServiceAreaById(Long id) {
        return mDaoSession.getServiceAreaDao().load(id);
    }

    public static Reaction getReactionByNewsIdentifier(String newsIdentifier) {
        QueryBuilder<Reaction> qb = mDaoSession.getReactionDao().queryBuilder();
        qb.where(ReactionDao.Properties.Id_noticia.eq(newsIdentifier));
        // At most one reaction per news identifier is expected; a duplicate makes unique() throw
        // DaoException.
        return qb.unique();
    }

    public static Neighborhood getNeighboorhoodById(long id) {
        return mDaoSession.getNeighborhoodDao().load(id);
    }

    /**
     * Seeds nine fixed categories, each with the receive preference on. They are written by fixed
     * ids 1 to 9 through insertOrReplace, so running this again keeps those ids but resets any
     * stored preference back to true.
     */
    public static void saveNotificationsCategories() {
        List<NewsCategorie> newsCategoriesList = new ArrayList<>();
        newsCategoriesList.add(new NewsCategorie(1L, "GENERAL", true, "noticia-general"));
        newsCategoriesList.add(new NewsCategorie(2L, "Arte", true, "noticia-arte"));
        newsCategoriesList.add(new NewsCategorie(3L, "Ciencia", true, "noticia-ciencia"));
        newsCategoriesList.add(new NewsCategorie(4L, "Deporte", true, "noticia-deporte"));
        newsCategoriesList.add(new NewsCategorie(5L, "Economía", true, "noticia-economia"));
        newsCategoriesList.add(new NewsCategorie(6L, "Horóscopo", true, "noticia-horoscopo"));
        newsCategoriesList.add(new NewsCategorie(7L, "Política", true, "noticia-politica"));
        newsCategoriesList.add(new NewsCategorie(8L, "Salud", true, "noticia-salud"));
        newsCategoriesList.add(new NewsCategorie(9L, "Tecnología", true, "noticia-tecnologia"));
        mDaoSession.getNewsCategorieDao().insertOrReplaceInTx(newsCategoriesList);
    }

    public static void registerNotificationNeighborhood(long notificationId, long neighborhoodId) {
        NotificationsByNeighborhood notificationsByNeighborhood = new NotificationsByNeighborhood();
        notificationsByNeighborhood.setNotificationId(notificationId);
        notificationsByNeighborhood.setNeighborhoodId(neighborhoodId);
        // Each call writes one link row pairing a notification with a neighborhood; the
        // notification-to-neighborhood mapping is many-to-many through these rows.
        mDaoSession.getNotificationsByNeighborhoodDao().insertOrReplace(notificationsByNeighborhood);
    }

    /**
     * Resolves link rows into Neighborhood entities, skipping links whose neighborhood is not
     * stored locally. For example, links to neighborhoods 3 and 7 with only 3 stored yield a list
     * holding just neighborhood 3.
     */
    public static List<Neighborhood> getNeighborhoodsByNotificationId(long notificationId) {
        List<Neighborhood> neighborhoods = new ArrayList<>();
        List<NotificationsByNeighborhood> notificationsByNeighborhoodList = mDaoSession.getNotificationsByNeighborhoodDao().queryBuilder().where(NotificationsByNeighborhoodDao.Properties.NotificationId.eq(notificationId)).list();
        if (notificationsByNeighborhoodList == null) {
            return null;
        }
        Neighborhood neighborhood;
        for (NotificationsByNeighborhood notificationsByNeighborhood : notificationsByNeighborhoodList) {
            neighborhood = getNeighboorhoodById(notificationsByNeighborhood.getNeighborhoodId());
            if (neighborhood == null) continue;
            neighborhoods.add(neighborhood);
        }
        return neighborhoods;
    }

    public static NewsCategorie getNewsCategorieById(long id) {
        return mDaoSession.getNewsCategorieDao().load(id);
    }

    public static Long registerNotification(Notification notification) {
        return mDaoSession.getNotificationDao().insertOrReplace(notification);
    }

    public static void markNotificationAsRead(Long notificationId) {
        // load returns null for an unknown id, and in that case the method returns without writing
        // anything.
        Notification notification = mDaoSession.getNotificationDao().load(notificationId);
        if (notification == null) return;
        notification.setRead(true);
        mDaoSession.getNotificationDao().update(notification);
    }

    public static List<NewsCategorie> getNewsCategories() {
        return mDaoSession.getNewsCategorieDao().loadAll();
    }

    public static void setNewsCategorieReceivePreference(NewsCategorie newsCategorie, boolean receivePreference) {
        // The caller's entity is changed in place and then written back by its key.
        newsCategorie.setReceiveNotificationPreference(receivePreference);
        mDaoSession.getNewsCategorieDao().update(newsCategorie);
    }

    public static NewsCategorie getNewsCategorieByName(String name) {
        // Category names are expected to be distinct; two rows with the same name make unique()
        // throw DaoException.
        return mDaoSession.getNewsCategorieDao().queryBuilder().where(NewsCategorieDao.Properties.Name.eq(name)).unique();
    }

    public static void deleteAll() {
        // Empties every table registered in the session, the user table included. The tables
        // themselves remain, so the database keeps its schema.
        for (AbstractDao dao : mDaoSession.getAllDaos()) {
            dao.deleteAll();
        }
    }

    public static void deleteAllSentAndNonServerIdMessagesOnIncident(long incidentId) {
        // Conditions are ANDed: messages of this incident, already sent, and with a null ServerId.
        // A sent message with a ServerId is kept, and an unsent one with a null ServerId is also
        // kept.
        List<Mensaje> list = mDaoSession.getMensajeDao().queryBuilder().where(MensajeDao.Properties.Id_entidad_mje.eq(incidentId)).where(MensajeDao.Properties.Sent.eq(true)).where(MensajeDao.Properties.ServerId.isNull()).list();
        // The matched messages are deleted in one transaction; an empty match deletes nothing.
        mDaoSession.getMensajeDao().deleteInTx(list);
    }

}
