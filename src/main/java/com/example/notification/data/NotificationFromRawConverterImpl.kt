/*
 * Keeps one raw-map-to-notification converter per notification type code and runs the matching one
 * on request. Registering again under the same code replaces the earlier converter.
 */
package com.example.notification.data

import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import io.reactivex.Maybe

class NotificationFromRawConverterImpl(): NotificationFromRawConverter {

    private val converterMap = HashMap<String,(Map<String,String>) -> Maybe<Notification>>()

    override fun addOrUpdateConverterForType(
        type: NotificationType,
        converter: (Map<String, String>) -> Maybe<Notification>,
    ) {
        converterMap[type.code] = converter
    }

    override fun getNotificationFromMap(
        type: NotificationType,
        map: Map<String, String>,
    ): Maybe<Notification> {
        // An unregistered code yields an error Maybe rather than null, so subscribers get onError
        // instead of an empty completion.
        return converterMap[type.code]?.invoke(map)
            ?: Maybe.error(Exception("No hay converter para ese tipo de notif"))
    }
}
