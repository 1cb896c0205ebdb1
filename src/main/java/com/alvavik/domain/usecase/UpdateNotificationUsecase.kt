package com.alvavik.domain.usecase

import com.example.notification.domain.model.Notification
import io.reactivex.Maybe

interface UpdateNotificationUsecase {
    /**
     * Fills the stored notification localId with the news item idNoticia: title, text, loaded.
     */
    fun call(idNoticia: Long, localId: Long): Maybe<Notification>
}
