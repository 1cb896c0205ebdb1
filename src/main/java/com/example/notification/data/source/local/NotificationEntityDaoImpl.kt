/*
 * Adapts the generated notification DAO to RxJava: writes run in a Single and emit a rebuilt
 * entity carrying the row id the DAO returns, getAll streams every stored row, and lookup by id
 * yields a Maybe.
 */
package com.example.notification.data.source.local

import com.example.notification.data.entities.NotificationEntity
import com.example.notification.data.entities.NotificationEntityDao as NotificationGreenDao
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class NotificationEntityDaoImpl(private val dao: NotificationGreenDao) : NotificationEntityDao{
    override fun insert(notifToInsert: NotificationEntity): Single<NotificationEntity> {
        return Single.fromCallable{
            dao.insert(notifToInsert)
        }.map {
            // The result copies every field from the input and takes its id from the insert
            // result.
            NotificationEntity(
                it,
                notifToInsert.title,
                notifToInsert.body,
                notifToInsert.type,
                notifToInsert.creationDate,
                notifToInsert.isRead,
                notifToInsert.isLoaded)
        }
    }

    override fun update(notifToInsert: NotificationEntity): Single<NotificationEntity> {
        return Single.fromCallable{
            // insertOrReplace means an update whose row does not exist yet creates it rather than
            // failing.
            dao.insertOrReplace(notifToInsert)

        }.map {
            NotificationEntity(
                it,
                notifToInsert.title,
                notifToInsert.body,
                notifToInsert.type,
                notifToInsert.creationDate,
                notifToInsert.isRead,
                notifToInsert.isLoaded)
        }
    }

    override fun getAll(): Observable<NotificationEntity> {
        return Single.fromCallable{
            dao.loadAll()
        }.flatMapObservable {
            // An empty table makes the Observable complete without emitting.
            Observable.fromIterable(it)
        }
    }

    override fun getNotificationById(notificationId: Long): Maybe<NotificationEntity> {
        return Maybe.fromCallable {
            // Maybe.fromCallable completes empty when the callable returns null, so an unknown id
            // gives an empty Maybe rather than an error.
            dao.load(notificationId)
        }
    }
}
