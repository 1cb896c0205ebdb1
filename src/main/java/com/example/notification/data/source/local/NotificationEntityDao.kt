/*
 * Rx access to notification rows. insert and update emit one entity through a Single, getAll
 * streams entities one at a time, and the lookup by id returns a Maybe that can complete empty.
 */
package com.example.notification.data.source.local

import com.example.notification.data.entities.NotificationEntity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface NotificationEntityDao {
    fun insert(notifToInsert: NotificationEntity): Single<NotificationEntity>
    fun update(notifToInsert: NotificationEntity): Single<NotificationEntity>
    fun getAll(): Observable<NotificationEntity>
    fun getNotificationById(notificationId: Long): Maybe<NotificationEntity>
}
