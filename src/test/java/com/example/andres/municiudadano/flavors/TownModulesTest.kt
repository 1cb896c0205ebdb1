/*
 * Robolectric tests cover the town-specific modules against the stub server: home buttons, tourism
 * and lodging places, useful phones, and the social gathering flow. That flow includes the
 * registration wizard, the citizen's QR card, the shop owner's scanner and the sworn statement
 * list. Shared helpers idle after every click; started and next take the activity a screen started
 * and build it. register walks the whole wizard and returns the incident the server stored last.
 * Tests that swap RxJava's io scheduler or error handler rely on the After hook to put them back.
 */
package com.example.andres.municiudadano.flavors

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.andres.municiudadano.BuildConfig
import com.example.andres.municiudadano.MenuPrincipalActivity
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.EncuentroSocialQrCode
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.DatosPersonalesFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.DeclaracionesJuradasActivity
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.PreguntasCovidFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.ScanEncuentroSocialActivity
import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import com.example.andres.municiudadano.flavors.turismo.ui.AlojamientosActivity
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoFragment
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoLugarDetalleActivity
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoLugaresListFragment
import com.example.andres.municiudadano.ui.login.ActivityLoginSource
import com.example.incidentes.ui.IncidentesMainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import testsupport.StubServerRule
import testsupport.idle
import testsupport.layout
import testsupport.tapMap
import testsupport.text
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class TownModulesTest {
    @get:Rule
    val rule = StubServerRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun sound() {
        // The device plays the "sent" sound: any clip is a short one.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    /**
     * Each click is followed by idle so the work it posts runs before the next check.
     */
    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }
    private fun click(a: Activity, id: Int) = click(a.window.decorView, id)

    /** As the login screen does: the citizen's session, then the town's modules again. */
    private fun login(email: String, password: String) {
        testsupport.login(email, password)
        // The order matters: the session must exist before the modules are set up again.
        MuniModulesImpl.init(app)
    }

    /** The activity the screen started, created as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T = started(from, type).get()

    private fun <T : Activity> started(from: Activity, type: Class<T>): ActivityController<T> {
        // nextStartedActivity removes the intent from the queue. The class check fails the test if
        // the screen started something else.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // setup runs the new activity through to resumed; started returns the controller so
        // callers can recreate it.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Idling after setup lets the home page's fragments attach before buttons are looked up.
     */
    private fun home() = Robolectric.buildActivity(MenuPrincipalActivity::class.java).setup().get().also { idle() }

    @Test
    fun theHomeButtonsOpenTheTownsScreensAndTheShopOwnerGetsTheScanner() {
        val main = home()
        click(main, R.id.btn_home_encuentros_sociales)
        // With no session, the social gathering button sends the user to login.
        assertEquals(ActivityLoginSource::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        click(main, R.id.btn_home_alojamientos)
        assertEquals(AlojamientosActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The procedures list has the useful phones.
        click(main, R.id.navigation_procedures)
        // layout returns the list it laid out, so the rows exist as children.
        val list = layout(main.findViewById<RecyclerView>(R.id.rv_infoservicios))
        // The row is picked by its title text, and single fails if the useful-phones entry is
        // missing or repeated.
        val row = (0 until list.childCount).map(list::getChildAt).single { text(it, R.id.tv_title) == app.getString(R.string.telefonos_utiles) }
        click(row, R.id.cardView)
        assertEquals(TelefonosUtilesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        click(main, R.id.navigation_home)

        login("carlos@mail.example", "Comercio2020!")
        click(main, R.id.btn_home_encuentros_sociales)
        // After this login the button opens the scanner only after an asynchronous step. peek
        // waits without consuming the intent, and the next line reads it.
        waitFor("the shop owner's screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ScanEncuentroSocialActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tourismCategoriesLoadAsTabsAndAPlaceOnTheMapOpensItsDetail() {
        val main = home()
        // The sheet answers when the test lets it, so that the walks are picked while the first tab still loads.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        click(main, R.id.btn_home_turismo)
        val turismo = main.supportFragmentManager.findFragmentById(R.id.content) as TurismoFragment
        val tabs = turismo.requireView().findViewById<TabLayout>(R.id.tabs)
        // Pending io is released only while fewer than two tabs exist, so the categories arrive
        // while the first tab's places stay held.
        waitFor("the categories") { if (tabs.tabCount < 2) io.triggerActions(); tabs.tabCount == 2 }
        assertEquals(listOf("Gastronomía", "Paseos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The second tab is chosen while the first tab's load is still pending. The next trigger
        // then releases both loads together.
        tabs.getTabAt(1)!!.select()
        idle()
        io.triggerActions()
        // From here on, io work runs on the normal scheduler again.
        RxJavaPlugins.setIoSchedulerHandler(null)
        waitFor("the walks") { turismo.childFragmentManager.findFragmentById(R.id.frameLayout)?.view is RecyclerView }

        // The first tab's load puts no restaurant on the map.
        tapMap(turismo.requireView().findViewById(R.id.mapView), LatLng(-34.6035, -58.3812))
        assertNull(shadowOf(main).peekNextStartedActivity())
        // A tap on the museum's marker.
        tapMap(turismo.requireView().findViewById(R.id.mapView), LatLng(-34.5990, -58.3830))

        val detail = next(main, TurismoLugarDetalleActivity::class.java)
        assertEquals("Museo Histórico", text(detail, R.id.tv_title))
        // The place has no Facebook link, so that button is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_facebook).visibility)
        click(detail, R.id.btn_tel)
        // The phone button starts a dial intent with the number as a tel URI.
        assertEquals("tel:1140003333", shadowOf(detail).nextStartedActivity.data.toString())

        // Its view made again (as when it comes back from the back stack), a category loads once.
        main.supportFragmentManager.beginTransaction().detach(turismo).commitNow()
        main.supportFragmentManager.beginTransaction().attach(turismo).commitNow()
        val again = turismo.requireView().findViewById<TabLayout>(R.id.tabs)
        waitFor("the categories again") { again.tabCount == 2 && turismo.childFragmentManager.findFragmentById(R.id.frameLayout)?.view is RecyclerView }
        // The sleep and idle let any late loads from the rebuild finish before counting begins, so
        // they are not counted.
        Thread.sleep(300)
        idle()
        var lists = 0
        // Counts list fragments created from now on; false means only this manager is watched, not
        // nested ones.
        turismo.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is TurismoLugaresListFragment) lists++
            }
        }, false)
        again.getTabAt(1)!!.select()
        waitFor("the walks again") { lists > 0 }
        Thread.sleep(300)
        idle()
        // Selecting the tab must create exactly one list fragment, not one per rebuilt view.
        assertEquals(1, lists)
    }

    @Test
    fun aPlacesListThatCannotLoadStaysEmpty() {
        val failures = arrayListOf<Throwable>()
        // Collects any error RxJava reports globally.
        RxJavaPlugins.setErrorHandler { failures.add(it) }
        // With the server stopped, the places request fails.
        rule.server.stop()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = TurismoLugaresListFragment.newInstance(Categoria("Paseos"), true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        Thread.sleep(500)
        idle()
        // The failure is handled by the list itself: nothing reaches the global handler and the
        // list stays empty.
        assertEquals(listOf<Throwable>(), failures)
        assertEquals(0, (list.requireView() as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun lodgingCategoriesLoadAsTabsAndAListedPlaceOpensItsDetail() {
        val screen = Robolectric.buildActivity(AlojamientosActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        waitFor("the lodging categories") { tabs.tabCount == 2 }
        assertEquals(listOf("Hoteles", "Cabañas"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        val host = screen.supportFragmentManager.findFragmentById(R.id.frameLayout)!!
        // Looked up on every poll because the tab switch replaces the inner list fragment.
        fun list() = host.childFragmentManager.findFragmentById(R.id.frameLayout)?.view as? RecyclerView
        waitFor("the cabins") { list()?.adapter?.itemCount == 1 }
        // Tapping the only cabin row opens its detail screen.
        layout(list()!!).getChildAt(0).performClick()
        assertEquals("Cabañas del Arroyo", text(next(screen, TurismoLugarDetalleActivity::class.java), R.id.tv_title))
    }

    @Test
    fun aUsefulPhoneButtonDialsItsNumber() {
        val screen = Robolectric.buildActivity(TelefonosUtilesActivity::class.java).setup().get()
        val buttons = arrayListOf<View>()
        // findViewsWithText matches views whose text contains the label, ignoring case; single
        // requires exactly one button for it.
        screen.window.decorView.findViewsWithText(buttons, app.getString(R.string.tel_policia), View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        assertEquals("tel:555-0101", shadowOf(screen).nextStartedActivity.data.toString())
    }

    /**
     * The wizard's current step is whatever fragment the container holds.
     */
    private fun step(wizard: IncidentesMainActivity) = wizard.supportFragmentManager.findFragmentById(R.id.container)!!

    /** The wizard the card's button opened, walked as the citizen does: lodging when asked, personal data, questions, consent. */
    private fun register(card: Activity, modo: Int, hotel: String?, companion: Boolean): JsonObject {
        // modo is the id of the lodging-mode checkbox. The establishment button then starts the
        // wizard for a result.
        click(card, modo)
        click(card, R.id.btn_ir_a_establecimiento)
        val wizard = Robolectric.buildActivity(IncidentesMainActivity::class.java, shadowOf(card).nextStartedActivityForResult.intent).setup().get()
        idle()
        // A hotel name means the lodging picker comes first; otherwise the wizard opens on
        // personal data.
        if (hotel != null) {
            val picker = step(wizard).requireView()
            val found = picker.findViewById<ListView>(R.id.lv_search)
            // The query is submitted again on every poll until the search lists exactly one
            // lodging.
            waitFor("the lodgings") { picker.findViewById<SearchView>(R.id.etStreet).setQuery(hotel, true); found.adapter.count == 1 }
            found.performItemClick(null, 0, 0)
            click(picker, R.id.btn_next)
            waitFor("the place of the lodging") { step(wizard) is DatosPersonalesFragment }
        }
        val datos = step(wizard).requireView()
        // Tapping the age field opens a dialog, and its positive button accepts the value it
        // offers.
        click(datos, R.id.etEdad)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(datos, if (companion) R.id.rb_viaja_con_familia_si else R.id.rb_viaja_con_familia_no)
        if (companion) {
            click(datos, R.id.btn_add_acompanante)
            // The companion form is a child fragment under the tag "acompanante"; its button adds
            // the companion and closes it.
            val dialog = step(wizard).childFragmentManager.findFragmentByTag("acompanante")!!.requireView()
            dialog.findViewById<EditText>(R.id.etNombreAcompanante).setText("Pedro Pérez")
            dialog.findViewById<EditText>(R.id.etDniAcompanante).setText("40111222")
            click(dialog, R.id.btn_next)
        }
        // Without the address the form refuses and waits for an edit.
        click(datos, R.id.btn_next)
        // The button stays disabled after the refusal until the address field is edited.
        assertFalse(datos.findViewById<View>(R.id.btn_next).isEnabled)
        datos.findViewById<EditText>(R.id.etDomicilio).setText("Calle Falsa 123")
        assertTrue(datos.findViewById<View>(R.id.btn_next).isEnabled)
        click(datos, R.id.btn_next)

        // The cast fails the test if the wizard did not move on to the questions.
        val preguntas = step(wizard) as PreguntasCovidFragment
        // Looked up again on every use because each question page replaces the previous one.
        fun pregunta() = preguntas.childFragmentManager.findFragmentById(R.id.content)!!.requireView()
        // Answers no to the three contact questions; the two next presses then reach the consent
        // dialog, which is accepted.
        listOf(R.id.rb_contacto_exterior_no, R.id.rb_contacto_exterior_regreso_no, R.id.rb_contacto_diagnostico_confirmado_no).forEach { click(pregunta(), it) }
        click(pregunta(), R.id.btn_next)
        click(pregunta(), R.id.btn_next)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The safe calls allow for the step whose view does not exist yet while the registration
        // is being sent.
        waitFor("the registration sent") { step(wizard).view?.findViewById<View>(R.id.lyt_sent)?.visibility == View.VISIBLE }
        click(step(wizard).requireView(), R.id.btn_next)
        // The final button closes the wizard, which hands its result back to the card.
        assertTrue(wizard.isFinishing)
        // The newest incident the server stored is this registration.
        return rule.server.data.list("incidentes").last().asJsonObject
    }

    /** What the card's QR code says. */
    private fun qr(card: Activity): EncuentroSocialQrCode {
        val view = card.findViewById<ImageView>(R.id.iv_qrcode)
        // The code is drawn asynchronously; the image is read only once it is a bitmap.
        waitFor("the QR code") { view.drawable is BitmapDrawable }
        val bitmap: Bitmap = (view.drawable as BitmapDrawable).bitmap
        // The pixels are copied row by row so ZXing can build a luminance source. decode throws if
        // no QR code is found.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        // The decoded text is JSON for the QR code object.
        return Gson().fromJson(read.text, EncuentroSocialQrCode::class.java)
    }

    @Test
    fun anEntryIsRegisteredWithAndWithoutLodgingAndTheCardShowsTheQrOfTheLatest() {
        login("ana@mail.example", "Ciudad2020!")
        val controller = Robolectric.buildActivity(EncuentroSocialActivity::class.java).setup()
        val card = controller.get()
        waitFor("no registration yet") { card.findViewById<View>(R.id.lyt_no_qr).visibility == View.VISIBLE }

        val withHotel = register(card, R.id.cb_modo_alojamiento_hotel, "Plaza", companion = true)
        // Checks the incident type and the picked lodging's identifier as they were posted.
        assertEquals(9081, withHotel.get("idTipoIncidente").asInt)
        assertEquals(1201, withHotel.get("idIdentificador").asInt)
        val observaciones = withHotel.get("observaciones").asString
        // Splitting on the mode label giving exactly two parts means the label appears once. The
        // first argument prints the whole text if the check fails.
        assertTrue(observaciones, observaciones.split("Modo Alojamiento").size == 2 && observaciones.contains("Modo Alojamiento: Hotel") && observaciones.contains("Nombre: Pedro Pérez DNI: 40111222"))
        // Pause and resume reload the card, which then shows the latest registration's place.
        controller.pause().resume()
        waitFor("the card") { text(card, R.id.tv_lugar) == "Hotel Plaza" }
        // The QR code carries citizen id 1 for the logged-in user.
        assertEquals(1L, qr(card).ciudadanoId)

        // Waits until the clock reaches a later whole second than the first registration's
        // millisecond timestamp. For example, a fechaAlta of 1000500 gives second 1000, so the
        // wait ends at 1001000 or later, making the next one strictly newer.
        waitFor("a later second") { System.currentTimeMillis() / 1000 > withHotel.get("fechaAlta").asLong / 1000 }
        val atHome = register(card, R.id.cb_modo_alojamiento_casa_familiar, null, companion = false)
        // Without lodging there is no identifier, and the posted latitude is the town's own.
        assertTrue(atHome.get("idIdentificador").isJsonNull)
        assertEquals(BuildConfig.MUNICIPIO_LAT, atHome.get("latitud").asDouble, 1e-6)
        assertTrue(atHome.get("observaciones").asString.contains("Modo Alojamiento: Casa familiar"))
        controller.pause().resume()
        waitFor("the card of the latest") { card.findViewById<View>(R.id.lyt_card).visibility == View.VISIBLE }
        // The latest registration has no lodging place, so the place text is empty.
        assertEquals("", text(card, R.id.tv_lugar))
    }

    /** The shop owner taps "scan" and the camera screen gives back what it read. */
    private fun scan(scanner: Activity, contents: String) {
        // The scan button starts the capture screen for a result. The test then answers with the
        // read contents and the QR format, as the scanner library's result extras do.
        click(scanner, R.id.btn_next)
        val capture = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(CustomCaptureActivity::class.java.name, capture.intent.component!!.className)
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"))
        idle()
    }

    @Test
    fun aScannedVisitorIsRegisteredAtTheOwnersShopAndShowsInTodaysSwornStatements() {
        login("carlos@mail.example", "Comercio2020!")
        val scanner = Robolectric.buildActivity(ScanEncuentroSocialActivity::class.java).setup().get()
        waitFor("the owner's shop") { text(scanner, R.id.tv_comercio_descripcion) == "Panadería La Espiga" }

        // A valid code is the JSON of a QR code object, here for citizen id 3.
        scan(scanner, Gson().toJson(EncuentroSocialQrCode("QR_CODE_KEY_PLACEHOLDER", 3)))
        waitFor("the visit registered") { text(scanner, R.id.tv_excelente) == "Excelente" }

        // A code that is not the app's is refused, and nothing is registered.
        scan(scanner, "https://example.com/")
        // The refused code shows the error title and message in place of the success text.
        assertEquals("Error", text(scanner, R.id.tv_excelente))
        assertEquals("No se pudo interpretar el código QR", text(scanner, R.id.tv_msg))

        click(scanner, R.id.btn_ver_ddjj)
        // The controller is kept so the screen can be recreated later.
        val screen = started(scanner, DeclaracionesJuradasActivity::class.java)
        val ddjj = screen.get()
        val list = ddjj.findViewById<RecyclerView>(R.id.rv_ddjj_list)
        waitFor("today's sworn statements") { list.adapter?.itemCount == 1 }
        assertEquals("Nombre completo: Lucía Fernández", text(layout(list).getChildAt(0), R.id.tv_nombre_completo))

        // The date picked in a picker left open across a turn of the device is the filter's.
        click(ddjj, R.id.et_desde)
        // Recreating the activity imitates a rotation; the open date picker comes back as a dialog
        // fragment under the tag "desde".
        val turned = screen.recreate().get()
        val picker = (turned.supportFragmentManager.findFragmentByTag("desde") as DialogFragment).dialog as DatePickerDialog
        picker.updateDate(2020, 5, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The chosen date is shown in the from-date field in long form, in Spanish.
        idle()
        assertEquals("lunes, 1 junio", text(turned, R.id.et_desde))
    }

    @Test
    fun theScannerOfACitizenWithoutAShopSaysSoAndCloses() {
        login("ana@mail.example", "Ciudad2020!")
        val scanner = Robolectric.buildActivity(ScanEncuentroSocialActivity::class.java).setup().get()
        // The answer arrives asynchronously as a dialog saying the user has no shop.
        waitFor("the answer") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No tiene un comercio registrado", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The scan button stays disabled for a user without a shop.
        assertFalse(scanner.findViewById<View>(R.id.btn_next).isEnabled)
        // The dialog's negative button closes the scanner.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(scanner.isFinishing)
    }
}
