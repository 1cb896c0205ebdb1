/*
 * Robolectric tests drive the participation tab of the main menu against the stub server held by
 * the rule, checking both the incidents page and the suggestions page. Each test first calls open,
 * which builds the activity with a launch extra, stores its controller in main and returns the
 * requested child page. It then taps cards, sheets, buttons and the activities those start. Checks
 * cover views, toasts, the local database and the records the stub server kept. The helpers build
 * on each other: cards finds the list, card finds one laid-out card in it, detailOf taps that card
 * until the detail sheet appears, and sheet returns that sheet or null.
 */
package com.example.andres.municiudadano

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.andres.municiudadano.adapters.IncidentAdapter
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.andres.municiudadano.ui.login.ActivityLoginSource
import com.example.andres.municiudadano.utils.BottomSheetDialog.IncidentBottomSheetDialog
import com.example.core.photosource.PhotoSourceActivity
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.jobs.LocationService
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.idle
import testsupport.layout
import testsupport.login
import testsupport.tapMap
import testsupport.text
import testsupport.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ParticipationTest {
    /**
     * The stub server's recorded data, read through rule.server.data, is how the tests check what
     * the app actually posted, such as survey answers, messages and suggestions.
     */
    @get:Rule
    val rule = StubServerRule()

    /**
     * Used for resources, system services and permission grants; the activities under test are
     * built separately.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned on every call to open and read later to find started activities, services and
     * results, so open must run before any use of it. A second open replaces it, and the checks
     * after that concern only the newer activity.
     */
    private lateinit var main: ActivityController<MenuPrincipalActivity>

    /** The participation tab as the launch extras open it: the incidents page or, with SUG_R, the suggestions page. */
    private inline fun <reified T : Fragment> open(extra: String = MenuPrincipalActivity.EXTRA_SHOW_PARTICIPATION): T {
        // setup takes the activity through create, start and resume. The extra picks which page
        // the participation fragment shows.
        main = Robolectric.buildActivity(MenuPrincipalActivity::class.java, Intent(app, MenuPrincipalActivity::class.java).putExtra(extra, true)).setup()
        // Lets pending main-looper work, such as fragment transactions, run so the child pages
        // exist before they are looked up.
        idle()
        val participation = main.get().supportFragmentManager.findFragmentById(R.id.content) as ParticipationFragment
        // single fails the test if the page is missing or appears more than once.
        return participation.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Ana's two incidents on the participation tab. */
    private fun myIncidents(): FragmentReclamos {
        val reclamos = open<FragmentReclamos>()
        // The adapter fills only after the server answers, so the count is polled until it matches
        // instead of being read once.
        waitFor("the citizen's incidents") { cards(reclamos).adapter!!.itemCount == 2 }
        return reclamos
    }

    private fun cards(reclamos: Fragment) = reclamos.requireView().findViewById<RecyclerView>(R.id.rv_horizontal_incidents)

    /** The card of the incident of that type. */
    private fun card(reclamos: Fragment, type: String): View {
        val list = cards(reclamos)
        // Measures and lays out the list. Without this the RecyclerView may have no child views
        // yet, and the search below would find nothing.
        layout(list)
        // Only attached children are searched, so a card scrolled out of the laid-out area is not
        // found. single fails on zero matches or on two cards of the same type.
        return (0 until list.childCount).map(list::getChildAt).single { text(it, R.id.tv_incident_type) == type }
    }

    /**
     * The cast is nullable, so the result is null while no detail sheet is shown. detailOf relies
     * on that null to decide whether to tap again.
     */
    private fun sheet(reclamos: Fragment) = reclamos.childFragmentManager.findFragmentByTag("incidentBottom") as IncidentBottomSheetDialog?

    /** A tap selects a card, a tap on the selected card opens its incident's detail. */
    private fun detailOf(reclamos: Fragment, type: String): View {
        // Two passes: the first tap selects the card and the second opens its detail. The second
        // tap is skipped if the sheet is already up, and every pass idles so the sheet can attach
        // before the next check.
        repeat(2) {
            if (sheet(reclamos) == null) card(reclamos, type).performClick()
            idle()
        }
        // Throws if the sheet is still absent after both passes.
        return sheet(reclamos)!!.requireView()
    }

    /**
     * Searches the view tree depth first for a TextView whose text is exactly the given string;
     * EditText counts because it is a TextView. Any other leaf view is a non-match.
     */
    private fun hasText(root: View, text: String): Boolean = when (root) {
        is TextView -> root.text.toString() == text
        is ViewGroup -> (0 until root.childCount).any { hasText(root.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun aCitizenWhoIsNotLoggedInIsAskedToLogInOnBothPages() {
        val reclamos = open<FragmentReclamos>()
        // With no session, the add button is hidden.
        assertEquals(View.GONE, reclamos.requireView().findViewById<View>(R.id.fbtnAdd).visibility)
        val prompt = reclamos.childFragmentManager.findFragmentById(R.id.frame_empty_incidents) as LoginSuggestionFragment
        prompt.requireView().findViewById<View>(R.id.btn_login).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each started activity
        // can be checked only once.
        assertEquals(ActivityLoginSource::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)

        // A new activity is built here with the suggestions extra; main now refers to it.
        val sugerencias = open<FragmentSugerencias>("SUG_R")
        assertEquals(View.VISIBLE, sugerencias.requireView().findViewById<View>(R.id.lyt_not_logged_in).visibility)
        assertEquals(View.GONE, sugerencias.requireView().findViewById<View>(R.id.fbtnAdd).visibility)

        // Logged in as a citizen with no suggestions, the page shows only that it has none.
        login("carlos@mail.example", "Comercio2020!")
        // Pause and resume make the page read the new session; the empty-state view is expected
        // only after that.
        main.pause().resume()
        waitFor("the empty list") { sugerencias.requireView().findViewById<View>(R.id.tv_no_suggestion).visibility == View.VISIBLE }
        assertEquals(View.GONE, sugerencias.requireView().findViewById<View>(R.id.lyt_not_logged_in).visibility)
    }

    @Test
    fun theCitizensIncidentsShowAsMarkersAndCardsAndATappedCardOpensItsDetailWithItsThread() {
        // Logs in with the helper's default credentials, whose account has the two incidents the
        // list waits for.
        login()
        val reclamos = myIncidents()
        // Also proves a card of type Bache exists, because card throws otherwise.
        assertEquals("Calles y veredas", text(card(reclamos, "Bache"), R.id.tv_service_area))

        // The marker of the pothole, tapped on the map, selects its card.
        tapMap(reclamos.requireView().findViewById(R.id.mapView), LatLng(-34.607, -58.379))
        val adapter = cards(reclamos).adapter as IncidentAdapter
        // The index the adapter keeps as selected must equal the adapter position of the pothole's
        // card, so a marker tap and a card tap select the same thing.
        assertEquals(cards(reclamos).getChildAdapterPosition(card(reclamos, "Bache")), adapter.horizontalSelectedItem)

        val detail = detailOf(reclamos, "Luminaria apagada")
        assertEquals("Av. San Martín 1000", text(detail, R.id.tv_direccion))
        assertEquals("Cumplido", text(detail, R.id.view_estado))
        val thread = detail.findViewById<RecyclerView>(R.id.rv_mensajes)
        // The thread loads separately after the sheet opens, hence the wait for its three
        // messages.
        waitFor("the incident's messages") { thread.adapter!!.itemCount == 3 }
        layout(thread)
        // The first row is labelled as coming from the municipality; the second holds the
        // citizen's reply text.
        assertEquals(app.getString(R.string.message_from_municipality), text(thread.getChildAt(0), R.id.tvAuthor))
        assertEquals("Gracias, sigue apagada de noche.", text(thread.getChildAt(1), R.id.tvTexto))
    }

    @Test
    fun theNearbyFilterShowsTheIncidentsNearTheDeviceAndMineShowsAllAgain() {
        login()
        // The permission, an enabled GPS provider and a last known fix let the nearby filter get a
        // position without any prompt.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // This fix is 0.001 degrees from the pothole marker on each axis, while the other incident
        // is expected to fall outside the nearby range.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -34.6080
            longitude = -58.3780
        })
        val reclamos = myIncidents()

        filter(reclamos, R.id.option_nearby)
        // Choosing nearby starts LocationService instead of filtering at once. Robolectric only
        // records started services, so the test builds the service and runs onStartCommand itself,
        // with flags 0 and start id 1.
        val service = shadowOf(main.get()).nextStartedService
        assertEquals(LocationService::class.java.name, service.component!!.className)
        Robolectric.buildService(LocationService::class.java, service).create().startCommand(0, 1)
        // Only the pothole should remain after the nearby result arrives.
        waitFor("the incidents near the device") { cards(reclamos).adapter!!.itemCount == 1 }
        card(reclamos, "Bache")
        // The filter button's text changes to the nearby label, showing which filter is active.
        assertEquals(app.getString(R.string.reclamos_filter_nearby), text(reclamos.requireView(), R.id.btnFilters))

        filter(reclamos, R.id.option_mine)
        waitFor("all the citizen's incidents") { cards(reclamos).adapter!!.itemCount == 2 }

        // With location off the filter first asks for it, and goes on once it is switched on there.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        filter(reclamos, R.id.option_nearby)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Returning RESULT_OK with that request's code acts as the user switching location on.
        // Only then is the service started; if none starts, the safe calls yield null and the
        // assertion fails.
        shadowOf(main.get()).callOnActivityResult(shadowOf(main.get()).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        assertEquals(LocationService::class.java.name, shadowOf(main.get()).nextStartedService?.component?.className)
    }

    /**
     * Opens the filter options and taps one option. Each click is followed by idle so that the
     * sheet is shown and the choice applied before the caller continues.
     */
    private fun filter(reclamos: Fragment, option: Int) {
        reclamos.requireView().findViewById<View>(R.id.btnFilters).performClick()
        idle()
        // The options sheet is looked up by the literal tag string "null", as it stands.
        reclamos.childFragmentManager.findFragmentByTag("null")!!.requireView().findViewById<View>(option).performClick()
        idle()
    }

    @Test
    fun theSatisfactionSurveyOfAFinishedIncidentIsAnsweredOnce() {
        login()
        val reclamos = myIncidents()
        var detail = detailOf(reclamos, "Luminaria apagada")
        // The survey section appears only after the finished incident's data loads.
        waitFor("the survey") { detail.findViewById<View>(R.id.lyt_satisfaccion).visibility == View.VISIBLE }
        detail.findViewById<RadioButton>(R.id.rb_resuelto_si).isChecked = true
        val questions = detail.findViewById<ViewGroup>(R.id.lyt_items)
        // Only RadioGroup children of the items layout count as questions; this incident has two.
        val groups = (0 until questions.childCount).map(questions::getChildAt).filterIsInstance<RadioGroup>()
        assertEquals(2, groups.size)

        // Sending with the questions unanswered shows the incomplete-survey toast. The single()
        // below shows that this attempt posted nothing.
        detail.findViewById<View>(R.id.btn_enviar_encuesta).performClick()
        assertEquals(app.getString(R.string.encuesta_incompleta), ShadowToast.getTextOfLatestToast())
        // Answers every question with its first option.
        groups.forEach { (it.getChildAt(0) as RadioButton).isChecked = true }
        detail.findViewById<View>(R.id.btn_enviar_encuesta).performClick()
        waitFor("the thanks for rating") { detail.findViewById<View>(R.id.tv_satisfaccion_respondida).visibility == View.VISIBLE }
        // Exactly one answer must be stored, with the resolved flag true and one item answer per
        // question.
        val answer = rule.server.data.list("respuestasEncuestas").single().asJsonObject
        assertTrue(answer.get("resuelto").asBoolean)
        assertEquals(2, answer.getAsJsonArray("respuestasItems").size())

        // Opened again, the incident shows it was rated instead of the survey.
        sheet(reclamos)!!.dismiss()
        idle()
        detail = detailOf(reclamos, "Luminaria apagada")
        waitFor("the rated incident") { detail.findViewById<View>(R.id.tv_satisfaccion_respondida).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.lyt_satisfaccion).visibility)
    }

    @Test
    fun aMessageWithAPhotoIsSentAndJoinsTheThreadButAnEmptyOneIsRefused() {
        login()
        val reclamos = myIncidents()
        val detail = detailOf(reclamos, "Luminaria apagada")
        val thread = detail.findViewById<RecyclerView>(R.id.rv_mensajes)
        waitFor("the incident's messages") { thread.adapter!!.itemCount == 3 }
        detail.findViewById<View>(R.id.btn_nuevo_mensaje).performClick()
        // The new-message button starts the writing activity with the incident's server id; a
        // missing extra would read as the default 0.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(1L, intent.getLongExtra(RegistrarMensajeActivity.INCIDENT_SERVER_ID_ACTIVITY_EXTRA, 0))

        // Built from the captured intent so the activity receives the same extras.
        val writing = Robolectric.buildActivity(RegistrarMensajeActivity::class.java, intent).setup().get()
        // The click handlers are called directly with a null view. With no text, the
        // missing-message toast shows and nothing is sent.
        writing.enviar(null)
        assertEquals(app.getString(R.string.falta_mje), ShadowToast.getTextOfLatestToast())
        writing.findViewById<EditText>(R.id.tvTexto).setText("Sigue sin luz la esquina")
        // "Sigue sin luz la esquina" has 24 characters, so the counter shows 24 against the
        // maximum of 500.
        assertEquals("24 / 500", text(writing.findViewById(android.R.id.content), R.id.tvCounter))

        // Granted up front so toGallery opens the photo source screen instead of asking for
        // permissions.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        writing.toGallery(null)
        val picking = shadowOf(writing).nextStartedActivityForResult
        assertEquals(PhotoSourceActivity::class.java.name, picking.intent.component!!.className)
        val photo = File(app.cacheDir, "foto.png")
        // An 8x8 PNG written to the cache directory acts as the picked photo. The result carries
        // its file path as the data URI, and the image view then becomes visible.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(writing).receiveResult(picking.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(photo.path)))
        assertEquals(View.VISIBLE, writing.findViewById<View>(R.id.imagen).visibility)

        writing.enviar(null)
        waitFor("the message sent") { writing.isFinishing }
        assertEquals(app.getString(R.string.send_message_thanks), ShadowToast.getTextOfLatestToast())
        // The newest message the server stored must carry the typed text and a non-empty
        // attachment name, showing the photo went with it.
        val sent = rule.server.data.list("mensajes").last().asJsonObject
        assertEquals("Sigue sin luz la esquina", sent.get("mensaje").asString)
        assertTrue(sent.get("nombreAdjunto").asString.isNotEmpty())
        // The open detail's thread grows from three to four once the sent message is loaded.
        waitFor("the message in the thread") { thread.adapter!!.itemCount == 4 }
    }

    @Test
    fun aNewIncidentFromTheEmptyTabOpensTheWizardAndItsSendingIsThanked() {
        // This account has no incidents, so the page offers the new-incident shortcut.
        login("carlos@mail.example", "Comercio2020!")
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val reclamos = open<FragmentReclamos>()
        // The empty frame may briefly hold another fragment; the test waits until the add-incident
        // suggestion is the one shown.
        waitFor("the empty list") { reclamos.childFragmentManager.findFragmentById(R.id.frame_empty_incidents) is FragmentAddNewIncidentSuggestion }
        reclamos.childFragmentManager.findFragmentById(R.id.frame_empty_incidents)!!.requireView().findViewById<View>(R.id.btn_new_incident).performClick()
        // The wizard is started for a result, which is what lets the tab react when it ends.
        val wizard = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertEquals(IncidentesMainActivity::class.java.name, wizard.component!!.className)
        // The workflow id selects the normal incident flow inside the incidents module.
        assertEquals("NormalIncidentModule_normal_workflow", wizard.getStringExtra(IncidentesMainActivity.EXTRA_WORKFLOW_ID))

        // RESULT_OK with no data is enough for the tab to show its thanks. The whole window is
        // searched because the message's view is not looked up by id.
        shadowOf(main.get()).receiveResult(wizard, Activity.RESULT_OK, null)
        idle()
        assertTrue(hasText(main.get().window.decorView, app.getString(R.string.mje_ok_registro_reclamo)))
    }

    @Test
    fun aSuggestionIsSentAndListedAnEmptyOneIsRefusedAndOneWrittenOfflineIsSentLater() {
        login()
        val sugerencias = open<FragmentSugerencias>("SUG_R")
        val list = sugerencias.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the citizen's suggestions") { list.adapter!!.itemCount == 1 }
        layout(list)
        // The municipality's reply is shown through a format string that wraps the reply text.
        assertEquals(app.getString(R.string.respuesta_municipio, "Gracias, lo tendremos en cuenta."), text(list.getChildAt(0), R.id.tv_respuesta))
        // Displaying the answered suggestion marks its reply as read in the local database for
        // user id 1.
        assertTrue(DBGreenDao.getSuggestionsByUserId(1).single().isSuggestionResponseRead)

        sugerencias.requireView().findViewById<View>(R.id.fbtnAdd).performClick()
        // Built from the intent the add button started, so it gets the same extras.
        val writing = Robolectric.buildActivity(RegisterSuggestionActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        // An empty suggestion is refused with a toast before anything is posted.
        writing.findViewById<View>(R.id.btn_enviar).performClick()
        assertEquals(app.getString(R.string.falta_sugerencia), ShadowToast.getTextOfLatestToast())
        writing.findViewById<EditText>(R.id.et_sugerencia).setText("Más luces en el parque")
        writing.findViewById<View>(R.id.btn_enviar).performClick()
        // The activity finishes only once sending is done, so isFinishing serves as the completion
        // signal.
        waitFor("the suggestion sent") { writing.isFinishing }
        // Resuming reloads the list, which then holds the new suggestion alongside the earlier
        // one.
        main.pause().resume()
        waitFor("the new suggestion listed") { list.adapter!!.itemCount == 2 }
        assertTrue(hasText(main.get().window.decorView, app.getString(R.string.mje_ok_registro_sugerencia)))
        assertEquals("Más luces en el parque", rule.server.data.list("sugerencias").last().asJsonObject.get("descripcion").asString)

        // Offline it is kept on the device and sent by the queued work once the network is back.
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the connection can be restored later in the test.
        val network = manager.activeNetworkInfo
        // With no active network info, the app treats the device as offline when sending.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(RegisterSuggestionActivity::class.java).setup().get()
        offline.findViewById<EditText>(R.id.et_sugerencia).setText("Bebederos en la plaza")
        offline.findViewById<View>(R.id.btn_enviar).performClick()
        waitFor("the suggestion kept") { offline.isFinishing }
        assertEquals(app.getString(R.string.sugerencia_guardada_sin_conexion), ShadowToast.getTextOfLatestToast())
        // The stored suggestion read here has no server id because it was never posted.
        assertNull(DBGreenDao.getSuggestionsByUserId(1).first().serverId)
        // Exactly one piece of unique work by this name must exist and be waiting in the ENQUEUED
        // state.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SugerenciaSender").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        shadowOf(manager).setActiveNetworkInfo(network)
        // Restoring the network info alone is not the whole signal. The active network is also
        // marked validated, and every registered network callback is told, so listeners watching
        // connectivity see the network return.
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, validated)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(manager.activeNetwork!!, validated) }
        // The queued work sets the server id after posting, so the wait ends when it is no longer
        // null.
        waitFor("the suggestion sent later") { DBGreenDao.getSuggestionsByUserId(1).first().serverId != null }
        assertEquals("Bebederos en la plaza", rule.server.data.list("sugerencias").last().asJsonObject.get("descripcion").asString)
    }
}
