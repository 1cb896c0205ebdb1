package com.example.notification.data

import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import io.reactivex.Maybe

/**
 * Turns the raw key/value data of a push into a Notification, through the converter registered
 * for its type.
 */
interface NotificationFromRawConverter {
    fun addOrUpdateConverterForType(type: NotificationType, converter: (Map<String, String>) -> Maybe<Notification>)
    fun getNotificationFromMap(type: NotificationType, map: Map<String, String>): Maybe<Notification>
}
