package com.example.notification

import android.content.Intent
import com.example.notification.data.NotificationFromRawConverter
import com.example.notification.di.AppModule
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import com.example.notification.domain.repository.NotificationActionRepository
import com.example.notification.domain.repository.NotificationTypeRepository
import io.reactivex.Maybe
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.component.inject

object NotificationApp: KoinComponent {

    /**
     * The Koin container the module was loaded into: a process that starts Koin again (each app
     * start of a test host) loads it again.
     */
    private var loaded: Koin? = null

    /**
     * Repeated calls load the Koin modules only once per Koin container. Later calls do nothing.
     */
    fun init(){
        if(loaded !== getKoin()){
            loadKoinModules(AppModule().module)
            loaded = getKoin()
        }
    }

    /**
     * Call init first, because the repository and converter are resolved from Koin here. The
     * converter is keyed by type.code.
     */
    fun addSuportedNotificationType(type: NotificationType,
                                    converter: (Map<String,String>) -> Maybe<Notification>
    ){
        type.run {
            val repo by inject<NotificationTypeRepository>()
            val notificationFromRawConverter by inject<NotificationFromRawConverter>()

            // subscribe() starts the registration without waiting for it, so the converter below
            // is stored right away.
            repo.registerNotificationType(this).subscribe()
            notificationFromRawConverter.addOrUpdateConverterForType(type, converter)
        }
    }

    fun addIntentForNotification(notificationType: NotificationType,
                                 converter: (Notification) -> Intent){
        // Resolved from Koin on each call, so init must have run before this.
        val actionRepo by inject<NotificationActionRepository>()
        actionRepo.addOrUpdateIntentForNotificationType(notificationType, converter)
    }
}
