/*
 * Maps each notification list from the repository to its number of unread entries as a Long, so
 * the count follows every emission.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Observable

class GetUnreadNotificationCountUsecaseImpl(private val notificationRepository: NotificationRepository) :
    GetUnreadNotificationCountUsecase {
    override fun call(): Observable<Long> =
        notificationRepository.getAllNotifications().map { list -> list.count { !it.isRead }.toLong() }
}
