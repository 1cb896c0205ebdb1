package com.example.notification.domain.usecase

import com.example.notification.domain.model.Notification
import io.reactivex.Maybe

interface UpdateUnloadedNotificationUsecase {
    /**
     * Gives the stored notification its full title and body and marks it loaded; empty when no
     * notification has that local id.
     */
    fun call(localId: Long, title: String, body: String): Maybe<Notification>
}
