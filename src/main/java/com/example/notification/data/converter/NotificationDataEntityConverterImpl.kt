/*
 * Turns a notification's key/value data into one data-entity row per entry, each tied to the
 * notification's local id.
 */
package com.example.notification.data.converter

import com.example.notification.data.entities.NotificationDataEntity
import com.example.notification.domain.model.Notification
import io.reactivex.Observable

class NotificationDataEntityConverterImpl : NotificationDataEntityConverter {


    override fun fromModel(model: Notification): Observable<NotificationDataEntity> {
        // Null data gives an empty stream, not an error.
        val notData = model.data ?: return Observable.empty()
        return Observable.fromIterable(notData.entries).map {
            NotificationDataEntity(null, model.localId, it.key, it.value)
        }
    }


}
