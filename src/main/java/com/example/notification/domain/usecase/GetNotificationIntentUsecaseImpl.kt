/*
 * Turns the action repository's two-sided result for a notification into a Single: the first
 * branch's value fails the Single, and the second is emitted as the intent.
 */
package com.example.notification.domain.usecase

import android.content.Intent
import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationActionRepository
import io.reactivex.Single

class GetNotificationIntentUsecaseImpl(private val notificationActionRepository: NotificationActionRepository) :
    GetNotificationIntentUsecase {
    /**
     * defer holds the repository lookup until subscription, so building the Single runs nothing
     * and each subscriber gets its own lookup.
     */
    override fun call(notification: Notification): Single<Intent> = Single.defer {
        notificationActionRepository.getIntentForNotificationType(notification)
            .fold({ Single.error(it) }, { Single.just(it) })
    }
}
