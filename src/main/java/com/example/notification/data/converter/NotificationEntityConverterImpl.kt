/*
 * Maps a notification model to its stored entity inside a Single, keeping the local id and storing
 * the type only as its code string.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationEntity
import com.example.notification.domain.model.Notification
import io.reactivex.Single

class NotificationEntityConverterImpl: NotificationEntityConverter {



    override fun fromModel(model: Notification): Single<NotificationEntity> {
        // The mapping runs on each subscription, not when fromModel is called.
        return Single.just(model).map {
            NotificationEntity(it.localId,
                it.title,
                it.body,
                it.notificationType.code,
                it.creationDate,
                it.isRead,
                model.isLoaded)
        }
    }
}
