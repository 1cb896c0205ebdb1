/*
 * Rx access to the key/value data rows. insert and updateOrInsert each emit one
 * NotificationDataEntity through a Single. The lookup by notification id streams the matching rows
 * one at a time.
 */
package com.example.notification.data.source.local

import com.example.notification.data.entities.NotificationDataEntity
import io.reactivex.Observable
import io.reactivex.Single

interface NotificationDataEntityDao {
    fun insert(notifDataToInsert: NotificationDataEntity): Single<NotificationDataEntity>
    fun updateOrInsert(notifDataToInsert: NotificationDataEntity): Single<NotificationDataEntity>
    fun getNotificationDataByNotificationId(notidId: Long): Observable<NotificationDataEntity>
}
