/*
 * Converts one Notification model into NotificationDataEntity rows, emitted through an Observable
 * that may yield several.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.domain.model.Notification
import io.reactivex.Observable

interface NotificationDataEntityConverter {
    fun fromModel(model: Notification): Observable<NotificationDataEntity>
}
