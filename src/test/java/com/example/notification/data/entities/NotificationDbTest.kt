/*
 * Builds a version-1 notifications database by hand, then starts Koin with AppModule so that its
 * local data source opens and upgrades that file. The test reads the old row back through the
 * source, saves a new push, then saves it again with changes. Whole Notification values are
 * compared each time.
 */
package com.example.notification.data.entities

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.notification.data.source.local.NotificationLocalDataSource
import com.example.notification.di.AppModule
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationDbTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aVersion1InboxIsUpgradedAndPushesAreStoredAndUpdatedWithTheirData() {
        // The inbox as version 1 left it: no IS_LOADED column, one push already kept.
        context.openOrCreateDatabase("notifications-db", Context.MODE_PRIVATE, null).apply {
            // The current tables are created, then IS_LOADED is dropped to reproduce the older
            // schema.
            DaoMaster.createAllTables(StandardDatabase(this), true)
            execSQL("ALTER TABLE NOTIFICATION_ENTITY DROP COLUMN IS_LOADED")
            execSQL("INSERT INTO NOTIFICATION_ENTITY (_id, TITLE, BODY, TYPE, CREATION_DATE, IS_READ) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf<Any>(1L, "Vieja", "Texto", "news", 5L, 1))
            // Setting the version to 1 makes the file look older than the schema, so an upgrade is
            // expected when the source opens it.
            version = 1
            close()
        }
        // Any running Koin context is stopped first, so startKoin does not meet an already started
        // one.
        stopKoin()
        startKoin { androidContext(context); modules(AppModule().module) }
        val source = GlobalContext.get().get<NotificationLocalDataSource>()
        val news = NotificationType("news")
        // The old row must read back with IS_READ 1 as true, CREATION_DATE 5 as Date(5), an empty
        // data map, and isLoaded false.
        assertEquals(Notification(1L, "Vieja", "Texto", true, emptyMap(), news, Date(5L), false),
            source.getNotificationById(1L).blockingGet())

        val push = Notification(null, "Corte de agua", "Mañana", false, mapOf("id_noticia" to "40"), news, Date(9L), false)
        val saved = source.saveNotification(push).blockingGet()
        // The new push gets localId 2, following the existing row 1.
        assertEquals(push.copy(localId = 2L), saved)

        // The data map is replaced with two entries, and both must come back whole.
        val read = saved.copy(isRead = true, isLoaded = true, data = mapOf("id_noticia" to "41", "link" to "https://muni/41"))
        source.saveNotification(read).blockingGet()
        assertEquals(read, source.getNotificationById(2L).blockingGet())
        // Only two rows exist, so the second save with localId 2 updated the row instead of
        // inserting another.
        assertEquals(2, source.getAllNotifications().toList().blockingGet().size)
    }
}
