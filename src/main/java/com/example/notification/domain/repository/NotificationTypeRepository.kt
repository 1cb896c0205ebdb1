/*
 * Contract for registering a notification type; the Completable reports only success or failure.
 */
package com.example.notification.domain.repository

import com.example.notification.domain.model.NotificationType
import io.reactivex.Completable

interface NotificationTypeRepository {
    fun registerNotificationType(type: NotificationType): Completable
}
