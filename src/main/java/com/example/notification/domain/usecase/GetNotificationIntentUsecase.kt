package com.example.notification.domain.usecase

import android.content.Intent
import com.example.notification.domain.model.Notification
import io.reactivex.Single

interface GetNotificationIntentUsecase {
    /**
     * The intent registered for the notification's type; an ActionNotImplementedFailure error when
     * there is none.
     */
    fun call(notification: Notification): Single<Intent>
}
