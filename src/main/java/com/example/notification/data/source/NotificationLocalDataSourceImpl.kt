/*
 * Stores notifications as one notification entity plus key/value data entities linked to it by
 * notification id, converting between these rows and the domain model. Reads load the entity
 * first, then its data rows, and combine them through the model converter. Saving converts the
 * model up front. It then updates when a row with the model's localId exists, and otherwise
 * inserts both kinds of rows and rebuilds the model from what was stored.
 */
package com.example.notification.data.source

import com.example.notification.data.converter.NotificationDataEntityConverter
import com.example.notification.data.converter.NotificationEntityConverter
import com.example.notification.data.converter.NotificationModelConverter
import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.data.entities.NotificationEntity
import com.example.notification.data.source.local.NotificationDataEntityDao
import com.example.notification.data.source.local.NotificationEntityDao
import com.example.notification.data.source.local.NotificationLocalDataSource
import com.example.notification.domain.model.Notification
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class NotificationLocalDataSourceImpl(
    private val notificationEntityDao: NotificationEntityDao,
    private val notificationDataEntityDao: NotificationDataEntityDao,
    private val notificationEntityConverter: NotificationEntityConverter,
    private val notificationDataEntityConverter: NotificationDataEntityConverter,
    private val notificationModelConverter: NotificationModelConverter
) : NotificationLocalDataSource {

    /**
     * Empty when no entity exists for the id. Otherwise every data row for that id is collected,
     * and an id with no rows passes an empty list to the converter.
     */
    override fun getNotificationById(notifId: Long): Maybe<Notification> =
        notificationEntityDao.getNotificationById(notifId)
            .flatMap { notifEntity ->
                notificationDataEntityDao.getNotificationDataByNotificationId(notifId)
                    .toList()
                    .flatMap { dataEntityList ->
                        notificationModelConverter.fromEntities(notifEntity, dataEntityList)
                    }
                    .toMaybe()
            }


    override fun saveNotification(notifToSave: Notification): Single<Notification> {
        // Both conversions block on the calling thread when saveNotification is invoked, before
        // the returned Single is subscribed, so they run outside any scheduler the caller later
        // applies.
        val notifToUpdate: NotificationEntity = notificationEntityConverter.fromModel(notifToSave).blockingGet()
        val notifDataToUpdate = notificationDataEntityConverter.fromModel(notifToSave).toList().blockingGet()

        // Update path: updates the notification row, then updates or inserts each data row, and
        // completes with no value, so the caller supplies the result.
        val updateNotifAndDataCompletable = { notifToUpdate: NotificationEntity,
                                              notifDataToUpdate: List<NotificationDataEntity> ->
            notificationEntityDao.update(notifToUpdate).ignoreElement()
                    .andThen(Observable.fromIterable(notifDataToUpdate)
                            .flatMapSingle {
                                // Each per-row result is discarded by ignoreElements; only
                                // completion or error matters.
                                notificationDataEntityDao.updateOrInsert(it)
                            }.ignoreElements()
                    )
        }

        // Insert path: inserts the notification, rewrites each data row to point at the inserted
        // notifId, inserts those rows, then converts the stored entities back into a model, so the
        // result reflects what was saved.
        val insertNotifAndDataCompletable = { notifToUpdate: NotificationEntity,
                                              notifDataToUpdate: List<NotificationDataEntity> ->

            lateinit var insertedNotif: NotificationEntity
            lateinit var insertedDataEntities: List<NotificationDataEntity>

            notificationEntityDao.insert(notifToUpdate)
                    .doOnSuccess { savedNotif ->
                        insertedNotif = savedNotif
                    }
                    .flatMap { savedNotif ->
                        Observable.fromIterable(notifDataToUpdate)
                                .map {
                                    // Copies key and value into a new row with a null first field
                                    // and the inserted notification's notifId, dropping any link
                                    // to the incoming model's ids.
                                    NotificationDataEntity(
                                            null,
                                            savedNotif.notifId,
                                            it.key,
                                            it.value)
                                }
                                .flatMapSingle {
                                    notificationDataEntityDao.insert(it)
                                }.toList()
                    }
                    .doOnSuccess { savedDataEntities ->
                        insertedDataEntities = savedDataEntities
                    }
                    .flatMap {
                        // Both lateinit values are set by the earlier doOnSuccess steps in this
                        // same chain; reading either one before those steps run would throw.
                        notificationModelConverter.fromEntities(insertedNotif, insertedDataEntities)
                    }
        }

        // For example, a localId of 5 with a matching row takes the update path and returns
        // notifToSave unchanged. The same id with no row falls back to insert, and a null localId
        // always inserts.
        val localId = notifToSave.localId
        return if (localId != null) {
                notificationEntityDao.getNotificationById(localId)
                        .flatMap {
                            // The update result is the input model itself, not a reload from the
                            // database.
                            updateNotifAndDataCompletable(notifToUpdate, notifDataToUpdate)
                                    .andThen(Maybe.just(notifToSave))
                        }.switchIfEmpty(
                                insertNotifAndDataCompletable(notifToUpdate, notifDataToUpdate)
                        )
            } else {
                insertNotifAndDataCompletable(notifToUpdate, notifDataToUpdate)
            }



    }

    /**
     * Each notification entity is paired with its own data rows and converted. The per-entity
     * results are merged by flatMap as each inner query finishes.
     */
    override fun getAllNotifications(): Observable<Notification> =
        notificationEntityDao.getAll()
            .flatMap {
                notificationDataEntityDao.getNotificationDataByNotificationId(it.notifId)
                    .toList()
                    .flatMap { dataList ->
                        notificationModelConverter.fromEntities(it, dataList)
                    }
                    .toObservable()
            }

}
