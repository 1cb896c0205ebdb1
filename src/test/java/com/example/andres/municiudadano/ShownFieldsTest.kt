/*
 * Two Robolectric tests check that three search fields inflate expanded and that the profile's
 * about dialog shows the app version. The first inflates each layout with the app theme and reads
 * the SearchView's iconified state. The second logs in through the use case taken from Koin, opens
 * the profile page, taps about and compares the dialog's text with the version label plus
 * BuildConfig.VERSION_NAME.
 */
package com.example.andres.municiudadano

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.test.core.app.ApplicationProvider
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServerRule

@RunWith(RobolectricTestRunner::class)
class ShownFieldsTest {
    @get:Rule
    val rule = StubServerRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theAddressHotelAndNeighbourhoodSearchFieldsShowOpen() {
        // The AppCompat SearchView needs an AppCompat theme to inflate, so the application context
        // is wrapped with AppTheme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        // Each entry maps a layout to the id of its search field; two of the layouts use the same
        // id.
        mapOf(R.layout.fragment_incident_get_location to R.id.etStreet, R.layout.fragment_identificadores to R.id.etStreet,
            R.layout.bottom_sheet_choose_neighborhood_layout to R.id.searchView).forEach { (layout, id) ->
            assertFalse(inflater.inflate(layout, null).findViewById<SearchView>(id).isIconified)
        }
    }

    @Test
    fun aboutShowsTheAppsVersion() {
        get(LoginCiudadanoUsecase::class.java).call(Ciudadano.Email("ana@mail.example"), "Ciudad2020!").blockingGet()
        // The login above is a blocking call, so the session exists before the activity starts on
        // the profile page.
        val menu = Robolectric.buildActivity(MenuPrincipalActivity::class.java,
            Intent(app, MenuPrincipalActivity::class.java).putExtra(MenuPrincipalActivity.EXTRA_SHOW_PROFILE, true)).setup().get()
        // Idling lets the profile page attach before its about row is tapped; the second idle lets
        // the dialog show.
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewById<View>(R.id.tv_about).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val version = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvVersion).text.toString()
        // The expected text is the version label, a single space, then the build's version name.
        assertEquals(app.getString(R.string.version) + " " + BuildConfig.VERSION_NAME, version)
    }
}
