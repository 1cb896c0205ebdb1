/*
 * Keeps the user's notification choices in the app-private "PREFERENCES" SharedPreferences file
 * and in the local database through DBGreenDao. It subscribes the device to Firebase Cloud
 * Messaging topics the first time notifications are set up. shouldUserBeNotified combines the
 * general switch, the neighborhood choice and the category choice to decide whether an incoming
 * message should be shown.
 */
package com.example.andres.municiudadano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.andres.municiudadano.model.Neighborhood;
import com.example.andres.municiudadano.model.NewsCategorie;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;

import java.util.List;

import timber.log.Timber;

public class NotificationSettings {
    private SharedPreferences mPreferences;
    private Context mContext;

    public NotificationSettings(Context context) {
        this.mContext = context;
        this.mPreferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    public boolean neverSuscribedToTopics() {
        // Reads true until configureFirebaseTopics stores false, so callers can use it to run the
        // first-time subscription.
        return mPreferences.getBoolean("neverSuscribedTo-fb-topic-v2", true);
    }

    /**
     * Saves the news categories locally first, because the per-category topics are read back from
     * the database. It then subscribes to two fixed topics and to one topic per stored category.
     * The flag is written before any subscription is requested, and the returned tasks are not
     * awaited.
     */
    public void configureFirebaseTopics() {
        // Guardamos categorías de noticias
        DBGreenDao.saveNotificationsCategories();
        mPreferences.edit().putBoolean("neverSuscribedTo-fb-topic-v2", false).apply();

        List<NewsCategorie> categorieList = DBGreenDao.getNewsCategories();
        // Nos suscribimos a todas las categorías para empezar
        FirebaseMessaging.getInstance().subscribeToTopic("municipio-227");
        FirebaseMessaging.getInstance().subscribeToTopic("noticia-broadcast");

        // The Observable emits the list synchronously, so every category's subscription is
        // requested before this method returns.
        Observable.fromIterable(categorieList)
                .subscribe(newsCategorie -> FirebaseMessaging.getInstance().subscribeToTopic(newsCategorie.getTopicName()));

    }

    private static void logTopicSubscriptionCompleted(Task<Void> task) {
        Timber.d("configureFirebaseTopics: noticia-dev completed");
    }

    public boolean receiveNotificationsPreference() {
        // Defaults when never set: notifications on, not limited to the user's neighborhoods, all
        // categories allowed.
        return mPreferences.getBoolean("NOTIFICACIONES", true);
    }

    public void setGeneralNotificationPreference(boolean preference) {
        this.mPreferences.edit().putBoolean("NOTIFICACIONES", preference).apply();
    }

    public boolean receiveOnlyMyNeighborhoodPreference() {
        return mPreferences.getBoolean("ONLY_MY_NEIGHBORHOOD", false);
    }

    public void setOnlyMyNeighboorhoodPrefrence(boolean preference) {
        this.mPreferences.edit().putBoolean("ONLY_MY_NEIGHBORHOOD", preference).apply();
    }

    public boolean receiveAllCategoriesPreference() {
        return mPreferences.getBoolean("ALL_CATEGORIES", true);
    }

    public void setAllCategoriesPreference(boolean preference) {
        mPreferences.edit().putBoolean("ALL_CATEGORIES", preference).apply();
    }

    public List<NewsCategorie> getAllNewsCategories() {
        return DBGreenDao.getNewsCategories();
    }

    public void setSpecificCategoriePreference(String categorieSubcriptionTopic, boolean preferenceValue) {
        NewsCategorie newsCategorie = DBGreenDao.getNewsCategorieByName(categorieSubcriptionTopic);

        // An unknown category name is ignored, and nothing is stored.
        if (newsCategorie == null) return;

        DBGreenDao.setNewsCategorieReceivePreference(newsCategorie, preferenceValue);
    }

    /**
     * Returns false whenever general notifications are off. Otherwise both the neighborhood test
     * and the category test must pass.
     */
    public boolean shouldUserBeNotified(Neighborhood neigborhoodFromRemoteMessage, List<Neighborhood> preferenceNeighborhoods, Long categorieId) {
        boolean shouldSendNotificacion = false, neighborhoodFlag, categorieFlag;

        if (!receiveNotificationsPreference()) {
            return false;
        }

        // The neighborhood test passes without the "only my neighborhood" option if no
        // neighborhoods are chosen or the message's neighborhood is among them. With the option
        // on, it passes only when the message's neighborhood is in the list. For example, option
        // off, list [A] and a message for B fails, and so does a message with no neighborhood.
        if ((!receiveOnlyMyNeighborhoodPreference() && (preferenceNeighborhoods == null || preferenceNeighborhoods.isEmpty()))
                || (!receiveOnlyMyNeighborhoodPreference() && preferenceNeighborhoods != null && neigborhoodFromRemoteMessage != null && preferenceNeighborhoods.contains(neigborhoodFromRemoteMessage))
                || (receiveOnlyMyNeighborhoodPreference() && preferenceNeighborhoods != null && neigborhoodFromRemoteMessage != null && preferenceNeighborhoods.contains(neigborhoodFromRemoteMessage))
        ) {
            neighborhoodFlag = true;
        } else {
            neighborhoodFlag = false;
        }

        // The category test passes if all categories are allowed, if the message has no category
        // id, or if the stored category with that id is marked to receive notifications. An id
        // missing from the database fails unless one of the first two holds.
        if (receiveAllCategoriesPreference() ||
                categorieId == null ||
                (DBGreenDao.getNewsCategorieById(categorieId) != null
                        && DBGreenDao.getNewsCategorieById(categorieId).getReceiveNotificationPreference())) {
            categorieFlag = true;
        } else {
            categorieFlag = false;
        }
        Timber.d("neighborhoodFlag: %s - categorieFlag: %s", String.valueOf(neighborhoodFlag), String.valueOf(categorieFlag));
        if (neighborhoodFlag && categorieFlag) {
            shouldSendNotificacion = true;
        } else {
            shouldSendNotificacion = false;
        }

        return shouldSendNotificacion;
    }

}
