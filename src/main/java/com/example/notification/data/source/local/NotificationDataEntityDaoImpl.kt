/*
 * Wraps the generated DAO for key/value data rows tied to a notification, running each database
 * call lazily inside an RxJava source so nothing touches storage until subscription. Both write
 * paths reject a record without notifId, then emit a new entity built from the input plus the row
 * id the DAO reports. Reads gather one notification's rows into a list and emit them one at a
 * time.
 */
package com.example.notification.data.source.local

import com.example.core.errors.CacheException
import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.data.entities.NotificationDataEntityDao as NotificationDataGreenDao
import io.reactivex.Observable
import io.reactivex.Single

class NotificationDataEntityDaoImpl(private val dao: NotificationDataGreenDao) : NotificationDataEntityDao{

    override fun insert(notifDataToInsert: NotificationDataEntity): Single<NotificationDataEntity> {
        // The null check runs when the method is called, not on subscription, so the error Single
        // is returned without any database access.
        if(notifDataToInsert.notifId == null) return Single.error(CacheException("NofifId no puede ser null"))
            return Single.fromCallable {
            dao.insert(notifDataToInsert)
        }.map {
            // The emitted entity is a fresh copy whose id is the value dao.insert returned, not
            // the object that was passed in.
            NotificationDataEntity(
                it,
                notifDataToInsert.notifId,
                notifDataToInsert.key,
                notifDataToInsert.value
            )
        }

    }

    override fun updateOrInsert(notifDataToInsert: NotificationDataEntity): Single<NotificationDataEntity> {
        if(notifDataToInsert.notifId == null) return Single.error(CacheException("Notif if es null"))
            return Single.fromCallable {
                // An existing row is looked up by the notifId and key pair, so each notification
                // holds at most one value per key through this path.
                val oldNotifData = dao.queryBuilder().where(
                    NotificationDataGreenDao.Properties.NotifId.eq(notifDataToInsert.notifId),
                    NotificationDataGreenDao.Properties.Key.eq(notifDataToInsert.key)
                ).unique()
                // With no match a new row is written and its id returned; otherwise only value
                // changes and the old id is kept. For example, if notif 5 with key "a" is already
                // row 12, the value is updated and the entity carries id 12.
                if(oldNotifData == null){
                    dao.insertOrReplace(notifDataToInsert)
                }else{
                    oldNotifData.value = notifDataToInsert.value
                    dao.update(oldNotifData)
                    oldNotifData.id
                }
            }.map {
                NotificationDataEntity(
                    it,
                    notifDataToInsert.notifId,
                    notifDataToInsert.key,
                    notifDataToInsert.value
                )
            }

    }

    override fun getNotificationDataByNotificationId(notidId: Long): Observable<NotificationDataEntity> {
        return Single.fromCallable {
            // A notification with no rows gives an empty list, so the Observable completes without
            // emitting.
            dao.queryBuilder().where(NotificationDataGreenDao.Properties.NotifId.eq(notidId)).list()
        }
        .flatMapObservable { Observable.fromIterable(it) }
    }
}
