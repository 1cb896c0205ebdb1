package com.example.andres.municiudadano.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.andres.municiudadano.utils.NotificationSettings
import com.example.notification.data.NotificationFromRawConverter
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import com.example.notification.domain.repository.NotificationRepository
import com.example.notification.domain.usecase.GetNotificationIntentUsecase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import timber.log.Timber

private const val CHANNEL_ID = "noticias"

/**
 * Receives the town's pushes. When the user's notification settings let it through, the module
 * turns its data into a stored notification of its type ("tipo") and it is shown in the system
 * tray; tapping it opens the intent registered for that type.
 */
class MuniFirebaseMessagingService : FirebaseMessagingService() {

    private val notificationFromRawConverter by inject<NotificationFromRawConverter>()
    private val notificationRepository by inject<NotificationRepository>()
    private val getNotificationIntentUsecase by inject<GetNotificationIntentUsecase>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (!shouldUserBeNotified(data)) return
        // The push service stops the service when this returns, so the work is done before.
        val saved = notificationFromRawConverter.getNotificationFromMap(NotificationType(data["tipo"].orEmpty()), data)
            .flatMapSingleElement { notificationRepository.saveNotification(it) }
            .doOnError { Timber.w(it, "Push descartado: %s", data) }
            .onErrorComplete()
            .blockingGet() ?: return
        getNotificationIntentUsecase.call(saved).subscribe({ show(saved, it) }, { Timber.w(it) })
    }

    private fun shouldUserBeNotified(data: Map<String, String>): Boolean {
        val settings = NotificationSettings(this)
        // The user's chosen neighbourhood counts only when they asked for their neighbourhood alone.
        val preferenceNeighborhoods = if (settings.receiveOnlyMyNeighborhoodPreference())
            listOfNotNull(DBGreenDao.getCurrentUser()?.neighborhood) else null
        val neighborhood = data["id_barrio"]?.toLongOrNull()?.let { DBGreenDao.getNeighboorhoodById(it) }
        return settings.shouldUserBeNotified(neighborhood, preferenceNeighborhoods, data["id_categoria"]?.toLongOrNull())
    }

    private fun show(notification: Notification, intent: Intent) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = notification.localId!!.toInt()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        manager.notify(id, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setContentIntent(PendingIntent.getActivity(this, id, intent, flags))
            .setAutoCancel(true)
            .build())
    }
}
