/*
 * Finds the newest unread notification in the repository's first emitted list, and completes
 * without a value when that list holds none.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Maybe

class GetLastUnreadNotificationUsecaseImpl(private val notificationRepository: NotificationRepository) :
    GetLastUnreadNotificationUsecase {
    /**
     * firstElement takes only the current list, so this answers once rather than following later
     * changes. A stream that completes without emitting also gives an empty result.
     */
    override fun call(): Maybe<Notification> =
        notificationRepository.getAllNotifications().firstElement().flatMap { list ->
            list.filter { !it.isRead }.maxByOrNull { it.creationDate }
                ?.let { Maybe.just(it) } ?: Maybe.empty()
        }
}
