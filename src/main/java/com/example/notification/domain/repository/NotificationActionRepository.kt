/*
 * Maps each NotificationType to a function that builds an Intent for a notification. Registering
 * the same type again replaces its function. The lookup returns ActionNotImplementedFailure on the
 * Left side, or the built Intent on the Right.
 */
package com.example.notification.domain.repository

import android.content.Intent
import arrow.core.Either
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType

interface NotificationActionRepository {
    fun addOrUpdateIntentForNotificationType(notificationType: NotificationType, converter: (Notification) -> Intent)
    fun getIntentForNotificationType(notif: Notification): Either<ActionNotImplementedFailure, Intent>
}
