package com.example.incidentes.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.incidentes.R
import com.example.incidentes.app.IncidentWorkflowBuilder
import com.example.incidentes.app.IncidentWorkflowManager
import com.example.incidentes.app.NormalIncidentModule
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.domain.model.User
import com.example.incidentes.ui.jobs.LocationService
import com.example.incidentes.ui.step.IdentificadorStep
import com.example.incidentes.ui.step.LocationStep
import com.example.incidentes.ui.step.ObservacionesStep
import com.example.incidentes.ui.step.ServiceAreaStep
import com.example.incidentes.ui.views.IdentificadoresFragment
import com.example.incidentes.ui.views.LocationFragment
import com.example.incidentes.ui.views.ObservacionesFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import testsupport.StubServerRule
import testsupport.idle
import testsupport.login
import testsupport.waitFor

/**
 * The new-incident wizard, as the My-incidents tab starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class NewIncidentWizardTest {
    /**
     * The server behind this rule is where the sent incident is read back from.
     */
    @get:Rule
    val stub = StubServerRule()

    /**
     * These are getters, so each use reads the current application and Koin context. activity
     * follows the controller, which start must set before any helper is used.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = GlobalContext.get().get<IncidentWorkflowManager>()
    private lateinit var controller: ActivityController<IncidentesMainActivity>
    private val activity get() = controller.get()

    @Before
    fun signIn() {
        // Permissions are granted up front so no screen stops to request them. GPS is enabled so
        // that the simulated fix is delivered.
        login()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test
    fun theNormalWorkflowSendsTheIncidentOnceWithItsImageAndLocation() {
        start(NormalIncidentModule.NORMAL_WORKFLOW)
        pick("Alumbrado público")
        pick("Luminaria apagada")

        // Some 46 m off the municipio's zones the user can't go on; dragged 80 m east, inside, they can.
        gpsFix(-34.6037, -58.3925)
        // The first argument of waitFor only names what is being awaited.
        waitFor("the zone error") { text(R.id.tv_error_message) == app.getString(R.string.mje_reclamo_rechazado_zona) }
        assertFalse(view<View>(R.id.btnNext).isEnabled)
        // The position changes only through touch events on the map view, as a user's drag would
        // make them.
        dragMarker(LatLng(-34.6037, -58.3925), LatLng(-34.6037, -58.3916))
        // Next must be enabled and the street box filled, which shows the new position was
        // accepted and resolved to an address.
        waitFor("the address") { view<View>(R.id.btnNext).isEnabled && view<SearchView>(R.id.etStreet).query.isNotEmpty() }
        view<View>(R.id.btnNext).performClick()
        idle()

        // A photo from the gallery, as PhotoSourceActivity hands it back
        val photo = File(app.cacheDir, "foto.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        view<View>(R.id.image).performClick()
        idle()
        // The chooser sheet lives in the fragment's child manager under the tag sourceChooser, not
        // in the activity's manager.
        val sheet = fragment()!!.childFragmentManager.findFragmentByTag("sourceChooser") as DialogFragment
        sheet.requireDialog().findViewById<View>(R.id.option2).performClick()
        idle()
        // The activity started by the option is answered with the photo's plain file path as its
        // data, not a content Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse(photo.path)))
        // image2 becoming visible shows the returned photo reached the step.
        assertEquals(View.VISIBLE, view<View>(R.id.image2).visibility)
        view<View>(R.id.btnNext).performClick()
        idle()

        view<EditText>(R.id.etObservation).setText("No enciende de noche")
        view<View>(R.id.btnNext).performClick()
        idle()

        // The review keeps what was chosen when the screen is made again
        controller.recreate()
        idle()
        // ViewModelProvider returns the view model kept across recreation, so the step and fields
        // below come from retained state.
        assertEquals("confirmation", step())
        assertEquals("Alumbrado público", text(R.id.tvServiceArea))
        assertEquals("Luminaria apagada", text(R.id.tvIncidentType))
        assertEquals("Centro", text(R.id.tvNeighboorHood))
        assertEquals("No enciende de noche", text(R.id.etObservation))
        view<View>(R.id.btnSend).performClick()
        idle()

        // Made again while sending: the incident is still sent once
        controller.recreate()
        waitFor("the send") { view<View>(R.id.lyt_sent).visibility == View.VISIBLE }
        val sent = stub.server.data.list("incidentes").map { it as JsonObject }
            .filter { it["observaciones"].asString == "No enciende de noche" }
        assertEquals(1, sent.size)
        with(sent[0]) {
            assertEquals(1L, this["idCiudadano"].asLong)
            assertEquals(101L, this["idTipoIncidente"].asLong)
            // A tolerance of 1e-4 degrees is used. The longitude must match the dragged point, not
            // the first fix.
            assertEquals(-34.6037, this["latitud"].asDouble, 1e-4)
            assertEquals(-58.3916, this["longitud"].asDouble, 1e-4)
            assertEquals(1L, this["idZona"].asLong)
            assertEquals(1, this["imagenes"].asJsonArray.size())
        }
        // The activity must report RESULT_OK to whoever started it once the send completes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun backSkipsTheStepShownOnceAndAStepThatIsNotValidKeepsTheUser() {
        // Registers a workflow under the id hotel: a service area already resolved, an
        // identificador step, a location step built from it with a dependency on that tag, and an
        // observations step.
        manager.registerWorkflow("hotel") {
            IncidentWorkflowBuilder()
                .addStep(ServiceAreaStep.getResolved("serviceArea", ServiceArea(1, "Alumbrado público")))
                .addStep(IdentificadorStep(null, 12L, "identificador", true))
                .addStepWithDependencies(LocationStep.getFromIdentificador("locStepHidden"), "identificador")
                .addStep(ObservacionesStep(null, null, null, "observ"))
                .build("hotel", User(1, "Ana", "Pérez", null, "30111222", null), "Hotel", GlobalContext.get().get())
        }
        start("hotel")
        // The first step shown is identificador, so the already-resolved service area step is
        // never displayed.
        assertEquals("identificador", step())
        // A filled marker list shows that the identificadores have loaded.
        waitFor("the hotels") { (fragment() as IdentificadoresFragment).identificadorMarker.isNotEmpty() }

        // Nothing chosen: Next keeps the user here
        view<View>(R.id.btn_next).performClick()
        idle()
        assertEquals("identificador", step())

        // The query is submitted, then the first result row is clicked.
        view<SearchView>(R.id.etStreet).setQuery("Plaza", true)
        view<ListView>(R.id.lv_search).performItemClick(null, 0, 0)
        view<View>(R.id.btn_next).performClick()
        // Next leads straight to observations; the location step loaded from the identificador is
        // never the current screen.
        waitFor("the observations") { fragment() is ObservacionesFragment }

        // Back passes over the location loaded once from the hotel, to the hotel picker
        activity.onBackPressed()
        idle()
        assertEquals("identificador", step())
        assertTrue(fragment() is IdentificadoresFragment)
        // Back on the first step that was shown finishes the activity.
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theLocationScreenWithoutItsStepShowsItsErrorInsteadOfCrashing() {
        start(NormalIncidentModule.NORMAL_WORKFLOW)
        // Position 99 lies past this workflow's steps, so the LocationFragment added next has no
        // step to bind.
        ViewModelProvider(activity).get(NewIncidentViewModel::class.java).setStepListPosition(99)
        // commitNow adds the fragment synchronously, before idle runs.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, LocationFragment()).commitNow()
        idle()
        // The test expects a showing error dialog instead of an exception.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    private fun start(workflowId: String) {
        // The intent comes from the manager for that workflow id, and setup() takes the activity
        // through create, start and resume.
        controller = Robolectric.buildActivity(IncidentesMainActivity::class.java,
            manager.getIntentByWorkflowId(app, workflowId, null)).setup()
    }

    /**
     * Returns null when the view model has no current step.
     */
    private fun step() = ViewModelProvider(activity).get(NewIncidentViewModel::class.java).currentStep?.tag

    private fun fragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Throws if the container has no fragment or the fragment has no view yet.
     */
    private fun <T : View> view(id: Int): T = fragment()!!.requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** Taps the row with that text in the step's list, once it is loaded. */
    private fun pick(row: String) {
        // The null-safe chain reads 0 while the fragment, its view or the list is still absent, so
        // waitFor keeps polling.
        waitFor(row) { (fragment()?.view?.findViewById<ListView>(R.id.list)?.adapter?.count ?: 0) > 0 }
        val list = view<ListView>(R.id.list)
        // Each row's view is built through the adapter to read android.R.id.text1. first() throws
        // if no row matches the text.
        val i = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text == row }
        list.performItemClick(null, i, 0)
        idle()
    }

    /** The device reports a position, as the location service hears it. */
    private fun gpsFix(lat: Double, lon: Double) {
        // The service is created and started, so it is listening before the simulated fix is
        // delivered.
        Robolectric.buildService(LocationService::class.java).create().startCommand(0, 1)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
        })
    }

    /** Drags the marker from one place to another on the map, as a finger would. */
    private fun dragMarker(from: LatLng, to: LatLng) {
        val mapView = view<MapView>(R.id.mapView)
        lateinit var map: GoogleMap
        // The callback runs on the main looper, so idle() must run before map is read; reading it
        // earlier throws UninitializedPropertyAccessException.
        mapView.getMapAsync { map = it }
        idle()
        val a = map.projection.toScreenLocation(from)
        val b = map.projection.toScreenLocation(to)
        // Down goes at the start point, and move and up go at the target. Both are screen points
        // taken from the map's projection.
        for ((action, p) in listOf(MotionEvent.ACTION_DOWN to a, MotionEvent.ACTION_MOVE to b, MotionEvent.ACTION_UP to b)) {
            // The down time and event time are both 0, and the meta state is 0.
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x.toFloat(), p.y.toFloat(), 0))
        }
    }
}
