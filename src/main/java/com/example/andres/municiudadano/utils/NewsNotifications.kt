package com.example.andres.municiudadano.utils

import android.content.Context
import android.content.Intent
import com.example.andres.municiudadano.DetalleNotificationActivity
import com.example.andres.municiudadano.viewmodel.UpdateNotificationViewModel
import com.example.notification.NotificationApp
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import io.reactivex.Maybe
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.util.Date

/**
 * Starts the notification module at app start: the news push type (how its data becomes a
 * notification and which screen opens it), the inbox view model, and the first subscription to the
 * push topics. A news push carries "tipo" = "noticia", "id_noticia", "titulo" and "texto", and
 * optionally "id_barrio" and "id_categoria".
 */
object NewsNotifications {

    @JvmField
    val NEWS = NotificationType("noticia")

    @JvmStatic
    fun init(context: Context) {
        NotificationApp.init()
        loadKoinModules(module { viewModel { UpdateNotificationViewModel(get()) } })
        NotificationApp.addSuportedNotificationType(NEWS) { data ->
            // Not loaded yet: the inbox fills in the news' own title and text from the server.
            Maybe.just(Notification(null, data["titulo"].orEmpty(), data["texto"].orEmpty(), false, data, NEWS, Date(), false))
        }
        NotificationApp.addIntentForNotification(NEWS) { notification ->
            Intent(context, DetalleNotificationActivity::class.java)
                .putExtra(DetalleNotificationActivity.EXTRA_NOTIF_ID, notification.data?.get("id_noticia"))
                .putExtra(DetalleNotificationActivity.EXTRA_NOTIF_MODULE_ID, notification.localId ?: -1L)
                .putExtra(DetalleNotificationActivity.EXTRA_CAME_FROM_NOTIF_BAR, true)
        }
        val settings = NotificationSettings(context)
        if (settings.neverSuscribedToTopics()) settings.configureFirebaseTopics()
    }
}
