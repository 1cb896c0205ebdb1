package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import io.reactivex.Maybe

interface GetLastUnreadNotificationUsecase {
    /**
     * The newest unread notification; empty when all are read.
     */
    fun call(): Maybe<Notification>
}
