/*
 * Contract for marking one notification read, reporting only completion or failure.
 */
package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import io.reactivex.Completable

interface MarkNotificationAsReadUsecase {
    fun call(notification: Notification): Completable
}
