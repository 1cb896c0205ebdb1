package com.example.notification.domain.usecase

import io.reactivex.Observable

interface GetUnreadNotificationCountUsecase {
    /**
     * Emits the number of unread notifications now and after every change.
     */
    fun call(): Observable<Long>
}
