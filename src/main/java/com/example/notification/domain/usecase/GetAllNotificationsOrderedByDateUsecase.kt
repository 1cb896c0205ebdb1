package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import io.reactivex.Observable

interface GetAllNotificationsOrderedByDateUsecase {
    /**
     * Newest first; emits again whenever a notification is saved.
     */
    fun call(): Observable<List<Notification>>
}
