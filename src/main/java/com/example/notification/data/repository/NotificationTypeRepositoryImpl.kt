package com.example.notification.data.repository

import com.example.notification.domain.model.NotificationType
import com.example.notification.domain.repository.NotificationTypeRepository
import io.reactivex.Completable

/**
 * Keeps the supported types in memory; the app registers them again at every start.
 */
class NotificationTypeRepositoryImpl : NotificationTypeRepository {

    private val types = HashSet<NotificationType>()

    override fun registerNotificationType(type: NotificationType): Completable =
        Completable.fromAction { types.add(type) }
}
