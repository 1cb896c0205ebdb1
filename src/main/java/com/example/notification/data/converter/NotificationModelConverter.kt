/*
 * Rebuilds one Notification model from a NotificationEntity row together with a list of
 * NotificationDataEntity rows, emitting the result once through a Single.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.data.entities.NotificationEntity
import com.example.notification.domain.model.Notification
import io.reactivex.Single

interface NotificationModelConverter {
    fun fromEntities(notificationEntity: NotificationEntity, notificationDataEntity: List<NotificationDataEntity>): Single<Notification>
}
