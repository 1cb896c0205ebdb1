/*
 * Drives the launcher activity on Robolectric against the server the rule starts. It checks the
 * main screen's tab navigation and back handling, the data the home and media tabs load, the
 * procedures search and the query it logs, and radio playback. launch builds the activity from the
 * manifest's launch intent, optionally with extras. The other helpers read the fragment in
 * R.id.content, click views, and look views up inside that fragment, so every check runs against
 * whatever screen currently fills the content area.
 */
package com.example.andres.municiudadano

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testsupport.StubServerRule
import testsupport.idle
import testsupport.layout
import testsupport.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val rule = StubServerRule()

    /**
     * Set by launch; every test calls launch first, since the other helpers read this field.
     */
    private lateinit var activity: MenuPrincipalActivity

    /** Starts the manifest's launcher activity as the device's launcher does. */
    private fun launch(extras: Intent.() -> Unit = {}) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This is the intent the device's launcher would fire; the extras block lets a test add
        // launch extras to it.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply(extras)
        // Fails early if the manifest's launcher is some other activity, because the build below
        // names this class directly.
        assertEquals(MenuPrincipalActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(MenuPrincipalActivity::class.java, intent).setup().get()
        idle()
    }

    /**
     * The current screen is the fragment in R.id.content; the !! fails the test when no fragment
     * is there.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.content)!!

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Looks only inside the current screen's view, so ids outside that fragment are not found
     * here.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    @Test
    fun startsOnHomeEachTabOpensItsScreenAndBackReturnsHomeThenCloses() {
        launch()
        assertTrue(screen() is FragmentHome)
        tap(R.id.navigation_procedures)
        assertTrue(screen() is FragmentInfoServicios)
        tap(R.id.navigation_media)
        assertTrue(screen() is FragmentMedia)

        // The first back from a tab returns to home and reselects the home item in the bottom
        // navigation.
        activity.onBackPressed()
        idle()
        assertTrue(screen() is FragmentHome)
        assertEquals(R.id.navigation_home, activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).selectedItemId)
        // A back press on home finishes the activity instead of staying.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeShowsTheServersSlidesWeatherAndLoginHintThenMediaItsSlidesAndTheFeedsNews() {
        launch()
        waitFor("carousel and weather") {
            // The three slides and the 21.5 temperature text are what the rule's server serves for
            // home.
            view<CarouselView>(R.id.iv_home).pageCount == 3 && view<TextView>(R.id.tv_degrees).text == "21.5 Cº"
        }
        // With no citizen logged in, the points line shows the hint to log in.
        assertEquals(activity.getString(R.string.home_suggestion_to_login), view<TextView>(R.id.tvUsernamePoints).text)

        tap(R.id.navigation_media)
        assertEquals(2, view<CarouselView>(R.id.carouselView).pageCount)
        // The news list sits in a child fragment of the media screen, so it is found in that
        // screen's child fragment manager, not in R.id.content.
        val news = screen().childFragmentManager.fragments.single { it is FragmentNoticias }
        val list = news.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the feed's news") { list.adapter!!.itemCount == 3 }
        // Child views exist only after the list has been laid out, so layout runs before
        // getChildAt.
        layout(list)
        assertEquals("Feria de artesanos en la plaza", list.getChildAt(0).findViewById<TextView>(R.id.tv_noticia_titulo).text)
    }

    @Test
    fun aLaunchExtraOpensProceduresWhoseSearchIgnoresAccentsIsLoggedAndWhoseItemOpens() {
        // The extra selects the procedures tab at launch, so no tap is needed.
        launch { putExtra(MenuPrincipalActivity.EXTRA_SHOW_SPECIFIC_NAV_TAB_BY_ID, R.id.navigation_procedures) }
        assertTrue(screen() is FragmentInfoServicios)
        // The query has surrounding spaces, is upper case and has no accent, yet it matches
        // exactly one item; the logged query below keeps it exactly as typed.
        view<SearchView>(R.id.searchView).setQuery("  INFORMACION ", false)
        idle()
        val list = view<RecyclerView>(R.id.rv_infoservicios)
        waitFor("the filtered list") { list.adapter!!.itemCount == 1 }

        // Two seconds of main-looper time pass before the server's firebaseDatabase object is
        // checked for the logged search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the logged search") { rule.server.data.`object`("firebaseDatabase").has("InfoServiciosSearches") }
        // single() fails unless exactly one search entry was logged.
        val search = rule.server.data.`object`("firebaseDatabase").getAsJsonObject("InfoServiciosSearches").entrySet().single().value.asJsonObject
        assertEquals("  INFORMACION ", search.get("query").asString)
        assertEquals(1, search.get("resultados").asInt)

        layout(list)
        list.getChildAt(0).performClick()
        idle()
        assertTrue(screen() is FragmentWebView)
    }

    @Test
    fun theRadioPlaysPausesAndKeepsPlayingInItsServiceWhenClosed() {
        var stream: DataSource? = null
        // Records the source each MediaPlayer is given and reports it as 3000 ms long with no
        // preparation delay, so playback can start and the stream URL can be compared.
        ShadowMediaPlayer.setMediaInfoProvider { source -> stream = source; ShadowMediaPlayer.MediaInfo(3000, 0) }
        launch()
        tap(R.id.btn_home_radio)
        assertTrue(screen() is FragmentRadio)
        waitFor("the stream to play") { view<View>(R.id.imgPlayer).visibility == View.VISIBLE }
        assertTrue(App.mediaPlayer!!.playWhenReady)
        assertEquals(DataSource.toDataSource(rule.server.baseUrl() + "radio.wav"), stream)

        tap(R.id.imgPlayer)
        // One tap pauses; the second resumes, and the player must reach STATE_READY again.
        assertTrue(!App.mediaPlayer!!.playWhenReady)
        tap(R.id.imgPlayer)
        waitFor("the stream to play again") { App.mediaPlayer!!.playWhenReady && App.mediaPlayer!!.playbackState == com.google.android.exoplayer2.Player.STATE_READY }

        // Leaving the radio screen starts RadioService while the player keeps playing.
        tap(R.id.navigation_procedures)
        val service = shadowOf(activity.application).nextStartedService
        assertEquals(com.example.andres.municiudadano.services.RadioService::class.java.name, service.component!!.className)
        assertTrue(App.mediaPlayer!!.playWhenReady)

        // The notification's stop action ends it, with the radio screen gone.
        Robolectric.buildService(com.example.andres.municiudadano.services.RadioService::class.java,
            Intent(service).setAction(com.example.andres.municiudadano.services.RadioService.ACTION_STOP)).create().startCommand(0, 1)
        assertNull(App.mediaPlayer)
    }
}
