/*
 * Stores and reads Notification models. A lookup by id may complete empty, a save emits one
 * Notification, and the full listing streams them one by one.
 */
package com.example.notification.data.source.local

import com.example.notification.domain.model.Notification
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface NotificationLocalDataSource {
    fun getNotificationById(notifId: Long): Maybe<Notification>
    fun saveNotification(notifToSave: Notification): Single<Notification>
    fun getAllNotifications(): Observable<Notification>
}
