package com.example.andres.municiudadano.flavors

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.turismo.ui.AlojamientosActivity
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoLugarDetalleActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import testsupport.StubServerRule

@RunWith(RobolectricTestRunner::class)
class TownModulesTest {
    @get:Rule
    val rule = StubServerRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for what the app loads from the stand-in server off the main thread. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** As the login screen does: the citizen's session, then the town's modules again. */
    private fun login(email: String, password: String) {
        get(LoginCiudadanoUsecase::class.java).call(Ciudadano.Email(email), password).blockingGet()
        MuniModulesImpl.init(app)
    }

    /** The activity the screen started, created as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Before
    fun sound() {
        // The device plays the "sent" sound: any clip is a short one.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
    }

    @Test
    fun lodgingCategoriesLoadAsTabsAndAPlaceOpensItsDetail() {
        val screen = Robolectric.buildActivity(AlojamientosActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        waitFor("the lodging categories") { tabs.tabCount == 2 }
        assertEquals(listOf("Hoteles", "Cabañas"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        val host = screen.supportFragmentManager.findFragmentById(R.id.frameLayout)!!
        fun list() = host.childFragmentManager.findFragmentById(R.id.frameLayout)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the cabins") { list()?.adapter?.itemCount == 1 }
        val item = list()!!.apply { measure(0, 0); layout(0, 0, 1080, 400) }.getChildAt(0)
        item.performClick()

        val detail = next(screen, TurismoLugarDetalleActivity::class.java)
        assertEquals("Cabañas del Arroyo", text(detail, R.id.tv_title))
        assertEquals("Cabañas", text(detail, R.id.tv_title_bar))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_facebook).visibility)
        detail.findViewById<View>(R.id.btn_tel).performClick()
        assertEquals("tel:1140005555", shadowOf(detail).nextStartedActivity.data.toString())
    }

    @Test
    fun aUsefulPhoneButtonDialsItsNumber() {
        val screen = Robolectric.buildActivity(TelefonosUtilesActivity::class.java).setup().get()
        val buttons = arrayListOf<View>()
        screen.window.decorView.findViewsWithText(buttons, app.getString(R.string.tel_policia), View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        assertEquals("tel:555-0101", shadowOf(screen).nextStartedActivity.data.toString())
    }
}
