/*
 * Saves a copy of the notification with isRead set and every other field kept. The saved value is
 * then dropped, so callers see only completion or the save's error.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Completable

class MarkNotificationAsReadUsecaseImpl(private val notificationRepository: NotificationRepository) :
    MarkNotificationAsReadUsecase {
    override fun call(notification: Notification): Completable =
        notificationRepository.saveNotification(notification.copy(isRead = true)).ignoreElement()
}
