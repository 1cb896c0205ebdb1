/*
 * Converts one Notification model into a single NotificationEntity row, emitted once through a
 * Single.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationEntity
import com.example.notification.domain.model.Notification
import io.reactivex.Single

interface NotificationEntityConverter {
    fun fromModel(model: Notification): Single<NotificationEntity>
}
