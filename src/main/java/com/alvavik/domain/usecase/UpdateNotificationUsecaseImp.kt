/*
 * Fills a stored notification from a news item: the item is loaded first, then the notification by
 * its local id, and then a copy with title, body and isLoaded set is saved.
 */
package com.alvavik.domain.usecase

import com.alvavik.domain.repository.MuniNoticiaRepository
import com.example.notification.domain.model.Notification
import com.example.notification.domain.repository.NotificationRepository
import io.reactivex.Maybe

class UpdateNotificationUsecaseImp(
    private val muniNoticiaRepository: MuniNoticiaRepository,
    private val notificationRepository: NotificationRepository
) : UpdateNotificationUsecase {

    /**
     * The Maybe is empty when no notification has localId; an error loading the news item ends the
     * chain before the notification is read.
     */
    override fun call(idNoticia: Long, localId: Long): Maybe<Notification> =
        muniNoticiaRepository.getNoticiaFromId(idNoticia).flatMapMaybe { noticia ->
            notificationRepository.getNotificationById(localId).flatMapSingleElement { notification ->
                notificationRepository.saveNotification(
                    notification.copy(title = noticia.title, body = noticia.text, isLoaded = true)
                )
            }
        }
}
