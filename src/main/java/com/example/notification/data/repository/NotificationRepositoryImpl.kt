/*
 * Wraps the local data source with I/O scheduling and a change signal. Each save emits on a shared
 * subject, and the all-notifications stream re-reads the whole table on every emission.
 * Subscribers therefore get a fresh list after each save.
 */
package com.example.notification.data.repository

import com.example.core.SchedulerProvider
import com.example.notification.data.source.local.NotificationLocalDataSource
import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class NotificationRepositoryImpl(
        private val notificationLocalDataSource: NotificationLocalDataSource,
        private val schedulerProvider: SchedulerProvider) :
        NotificationRepository {

    /**
     * BehaviorSubject used to notify subscribers that the local database data has changed
     */
    private val _notificate: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    override fun saveNotification(notifToSave: Notification): Single<Notification> {
        return notificationLocalDataSource.saveNotification(notifToSave)
                .doOnEvent { _, _ ->
                    _notificate.onNext(Unit)
                }
                .subscribeOn(schedulerProvider.io())
    }

    override fun getNotificationById(notifId: Long): Maybe<Notification> {
        return notificationLocalDataSource.getNotificationById(notifId)
                .subscribeOn(schedulerProvider.io())
    }

    override fun getAllNotifications(): Observable<List<Notification>> {
        // The subject is created with a starting value, so a new subscriber gets one list at once.
        // Each later emission starts another full read, collected into a single list.
        return _notificate.flatMap {
            notificationLocalDataSource
                    .getAllNotifications()
                    .toList()
                    .toObservable()
        }.subscribeOn(schedulerProvider.io())
    }
}
