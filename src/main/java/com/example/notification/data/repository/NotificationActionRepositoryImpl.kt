/*
 * Keeps a registry that maps a notification type code to a converter building an Intent from a
 * Notification. Registering a type stores or replaces its converter, and a lookup runs the
 * matching converter or reports the action as not implemented.
 */
package com.example.notification.data.repository

import android.content.Intent
import arrow.core.Either
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import com.example.notification.domain.repository.ActionNotImplementedFailure
import com.example.notification.domain.repository.NotificationActionRepository

class NotificationActionRepositoryImpl : NotificationActionRepository {

    private val map = HashMap<String, (Notification) -> Intent>()

    override fun addOrUpdateIntentForNotificationType(
            notificationType: NotificationType,
            converter: (Notification) -> Intent) {
        map[notificationType.code] = converter
    }

    override fun getIntentForNotificationType(notif: Notification): Either<ActionNotImplementedFailure, Intent> {
        // An unregistered code yields Left, and the converter runs only when a match is found.
        return map[notif.notificationType.code]?.let {
            Either.Right(it(notif))
        } ?: Either.Left(ActionNotImplementedFailure())
    }
}
