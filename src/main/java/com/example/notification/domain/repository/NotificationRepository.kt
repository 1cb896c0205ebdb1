package com.example.notification.domain.repository

import com.example.notification.domain.model.Notification
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface NotificationRepository {
    /**
     * Inserts a notification without localId, updates one with it; emits it with its localId.
     */
    fun saveNotification(notifToSave: Notification): Single<Notification>
    fun getNotificationById(notifId: Long): Maybe<Notification>
    /**
     * Emits the whole list now and again after every save.
     */
    fun getAllNotifications(): Observable<List<Notification>>
}
