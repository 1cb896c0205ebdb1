/*
 * Feeds push messages into the messaging service and checks the whole path. This covers storage
 * and the unread count, the tray notification and its intent, inbox order and read marking, the
 * detail screen, settings that block pushes, and refusal of an unknown type. push builds a
 * RemoteMessage from key and value pairs and hands it to a freshly created service, and pushNews
 * adds the news fields. unread, tray and trayIntent read the count use case, the shadow
 * notification manager, and a posted notification's content intent.
 */
package com.example.andres.municiudadano

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.andres.municiudadano.services.MuniFirebaseMessagingService
import com.example.andres.municiudadano.utils.NotificationSettings
import com.example.notification.domain.model.Notification
import com.example.notification.domain.model.NotificationType
import com.example.notification.domain.repository.ActionNotImplementedFailure
import com.example.notification.domain.usecase.GetLastUnreadNotificationUsecase
import com.example.notification.domain.usecase.GetNotificationIntentUsecase
import com.example.notification.domain.usecase.GetUnreadNotificationCountUsecase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StubServerRule
import testsupport.waitFor
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val server = StubServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each push gets a new service instance that is created but not started, and its
     * onMessageReceived is called directly.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(MuniFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())

    /**
     * The extra pairs go last, and mapOf keeps the last value for a repeated key, so extras can
     * add keys such as id_categoria or replace a default.
     */
    private fun pushNews(id: Long, vararg extra: Pair<String, String>) =
        push("tipo" to "noticia", "id_noticia" to "$id", "titulo" to "Aviso $id", "texto" to "Nueva noticia", *extra)

    /**
     * blockingFirst takes the count's first emission, the current value, and ignores later ones.
     */
    private fun unread() = KoinJavaComponent.get(GetUnreadNotificationCountUsecase::class.java).call().blockingFirst()

    private fun tray() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The posted notification's PendingIntent is read back through its shadow to get the Intent it
     * would fire.
     */
    private fun trayIntent(index: Int): Intent = shadowOf(tray()[index].contentIntent).savedIntent

    @Test
    fun aPushIsStoredCountedUnreadAndShownWithTheDetailIntent() {
        pushNews(1)

        assertEquals(1L, unread())
        assertEquals(1, tray().size)
        val intent = trayIntent(0)
        assertEquals(DetalleNotificationActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra(DetalleNotificationActivity.EXTRA_NOTIF_ID))
        // The module id is only required to be positive; its exact value is not fixed here.
        assertTrue(intent.getLongExtra(DetalleNotificationActivity.EXTRA_NOTIF_MODULE_ID, -1) > 0)
        // The app start subscribed the push topics once, and remembers it.
        assertFalse(NotificationSettings(app).neverSuscribedToTopics())
        val topics = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getStringSet("topics", null)!!
        // containsAll allows extra topics; only these three must be among the subscribed ones.
        assertTrue(topics.containsAll(listOf("municipio-227", "noticia-broadcast", "noticia-salud")))
    }

    @Test
    fun theInboxListsNewestFirstWithServerDetailsAndOpeningMarksItRead() {
        pushNews(1)
        // A 5 ms gap gives the two pushes different creation times, so the newest-first order is
        // well defined.
        Thread.sleep(5)
        pushNews(2)
        // The way in from a push's "back": the main screen opens the profile tab on the inbox.
        val activity = Robolectric.buildActivity(MenuPrincipalActivity::class.java,
            Intent(app, MenuPrincipalActivity::class.java).putExtra("EXTRA_SHOW_NEW_NOTIF", true)).setup().get()
        // The inbox fragment sits inside another fragment, so the search runs over each top-level
        // fragment's children.
        fun inbox() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FragmentNotifications>().firstOrNull()
        waitFor { inbox()?.view != null }
        val list = inbox()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Returns null while the row has no view holder, so unbound rows compare unequal instead
        // of throwing.
        fun title(position: Int) = list.findViewHolderForAdapterPosition(position)
            ?.itemView?.findViewById<TextView>(R.id.tv_notification_title)?.text?.toString()

        // Titles come from the server's news, not the pushed text; news 2, pushed second, is on
        // top.
        waitFor { title(0) == "Campaña de vacunación" && title(1) == "Feria de artesanos en la plaza" }
        fun badge() = activity.findViewById<BottomNavigationView>(R.id.nav_view).getBadge(R.id.navigation_profile)!!
        // Both pushes are unread, so the profile tab's badge shows 2.
        assertEquals(2, badge().number)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(DetalleNotificationActivity::class.java.name, opened.component!!.className)
        // The top row is news 2, so its detail opens with that id.
        assertEquals("2", opened.getStringExtra(DetalleNotificationActivity.EXTRA_NOTIF_ID))
        // Opening it marks news 2 read, so the badge drops from 2 to 1 and news 1 is left as the
        // newest unread.
        waitFor { badge().number == 1 }
        val lastUnread = KoinJavaComponent.get(GetLastUnreadNotificationUsecase::class.java).call().blockingGet()!!
        assertEquals("1", lastUnread.data!!["id_noticia"])
    }

    @Test
    fun theDetailShowsTheNewsFromTheServerMarksItReadSharesItsLinkAndOpensItsImage() {
        pushNews(2)
        // The detail activity starts with the exact intent that the tray notification carries.
        val activity = Robolectric.buildActivity(DetalleNotificationActivity::class.java, trayIntent(0)).setup().get()

        waitFor { activity.findViewById<View>(R.id.cv_noticia).visibility == View.VISIBLE }
        assertEquals("Campaña de vacunación", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tvText).text.startsWith("Los centros de salud"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_phone).visibility)
        // Showing the detail marks the only notification read, bringing the count from 1 to 0.
        waitFor { unread() == 0L }

        activity.findViewById<View>(R.id.btn_compartir).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The share goes through a chooser, whose EXTRA_INTENT carries the text intent holding the
        // link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("noticias/2"))

        activity.findViewById<View>(R.id.image).performClick()
        val image = shadowOf(activity).nextStartedActivity
        assertEquals(VerImagenActivity::class.java.name, image.component!!.className)
        assertTrue(image.getStringExtra("PATH_IMAGEN")!!.endsWith("noticias/2/vacunacion.png"))
        // Building the image screen from that intent checks that it starts with the path it was
        // given.
        Robolectric.buildActivity(VerImagenActivity::class.java, image).setup()
    }

    @Test
    fun settingsThatSwitchNotificationsOffStopAPush() {
        val settings = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        // No citizen, so no neighbourhood to choose.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.switch_my_neighborhood).visibility)
        // Clicking the general switch turns notifications off, so the push below is neither shown
        // nor stored.
        settings.findViewById<SwitchMaterial>(R.id.switch_general).performClick()
        pushNews(1)
        assertEquals(0, tray().size)
        assertEquals(0L, unread())

        // Back on, but only for the chosen categories: Arte (2) off, Salud (8) on.
        NotificationSettings(app).apply {
            setGeneralNotificationPreference(true)
            setAllCategoriesPreference(false)
            setSpecificCategoriePreference("Arte", false)
        }
        // Opening the settings keeps that choice.
        Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        // Category 2 is switched off, so only news 2, in category 8, reaches the tray.
        pushNews(1, "id_categoria" to "2")
        pushNews(2, "id_categoria" to "8")
        assertEquals(1, tray().size)
        assertEquals("2", trayIntent(0).getStringExtra(DetalleNotificationActivity.EXTRA_NOTIF_ID))
    }

    @Test
    fun anUnknownNotificationTypeIsRefused() {
        // A push with this type is dropped before storage, so neither the count nor the tray
        // changes.
        push("tipo" to "encuesta", "id_noticia" to "1", "titulo" to "¿Cómo te atendimos?")
        assertEquals(0L, unread())
        assertEquals(0, tray().size)

        // Built directly with the same type, the notification makes the intent use case fail with
        // ActionNotImplementedFailure instead of emitting an intent.
        val unknown = Notification(1, "t", "b", false, null, NotificationType("encuesta"), Date(), true)
        KoinJavaComponent.get(GetNotificationIntentUsecase::class.java).call(unknown)
            .test().assertError(ActionNotImplementedFailure::class.java)
    }
}
