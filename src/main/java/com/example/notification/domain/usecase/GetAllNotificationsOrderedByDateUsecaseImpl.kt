/*
 * Reorders each list the repository emits by creation date, newest first. Every list the
 * repository emits yields one sorted list, and errors pass through unchanged.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Observable

class GetAllNotificationsOrderedByDateUsecaseImpl(private val notificationRepository: NotificationRepository) :
    GetAllNotificationsOrderedByDateUsecase {
    override fun call(): Observable<List<Notification>> =
        notificationRepository.getAllNotifications().map { list -> list.sortedByDescending { it.creationDate } }
}
