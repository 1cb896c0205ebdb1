/*
 * Rebuilds a notification model from its stored entity and data rows. The rows are folded into a
 * key/value map, and the type is rebuilt from its stored code.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.data.entities.NotificationEntity
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import io.reactivex.Observable
import io.reactivex.Single

class NotificationModelConverterImpl: NotificationModelConverter {

    override fun fromEntities(
        notificationEntity: NotificationEntity,
        notificationDataEntity: List<NotificationDataEntity>,
    ): Single<Notification> {
        val map = HashMap<String,String>()

        // The rows only fill the map. ignoreElements then emits the entity once all rows are read.
        // Duplicate keys keep the last value, e.g. (a,1),(a,2) gives a=2, and no rows give an
        // empty map.
        return Observable.fromIterable(notificationDataEntity)
            .doOnNext { dataEntity -> map[dataEntity.key] = dataEntity.value  }
            .ignoreElements().toSingleDefault(notificationEntity).map {
            val notificationType = NotificationType(it.type)

            Notification(it.notifId,
                it.title,
                it.body,
                it.isRead,
                map,
                notificationType,
                it.creationDate,
                it.isLoaded)
        }
    }
}
