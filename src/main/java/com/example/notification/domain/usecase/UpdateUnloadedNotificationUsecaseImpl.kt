/*
 * Looks the notification up by local id and saves a copy with the new title, body and isLoaded
 * set, emitting what the save returns.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Maybe

class UpdateUnloadedNotificationUsecaseImpl(private val notificationRepository: NotificationRepository) :
    UpdateUnloadedNotificationUsecase {
    /**
     * flatMapSingleElement runs the save only when the lookup finds a notification; an unknown id
     * completes empty and writes nothing.
     */
    override fun call(localId: Long, title: String, body: String): Maybe<Notification> =
        notificationRepository.getNotificationById(localId).flatMapSingleElement {
            notificationRepository.saveNotification(it.copy(title = title, body = body, isLoaded = true))
        }
}
