package com.example.andres.municiudadano.flavors

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.EncuentroSocialQrCode
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.DatosPersonalesFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.DeclaracionesJuradasActivity
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.PreguntasCovidFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.ScanEncuentroSocialActivity
import com.example.andres.municiudadano.flavors.turismo.ui.AlojamientosActivity
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoLugarDetalleActivity
import com.example.incidentes.ui.IncidentesMainActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** The shop owner taps "scan" and the camera screen gives back what it read. */
    private fun scan(scanner: Activity, contents: String) {
        scanner.findViewById<View>(R.id.btn_next).performClick()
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

        scan(scanner, Gson().toJson(EncuentroSocialQrCode("QR_CODE_KEY_PLACEHOLDER", 3)))
        waitFor("the visit registered") { text(scanner, R.id.tv_excelente) == "Excelente" }

        // A code that is not the app's is refused, and nothing is registered.
        scan(scanner, "https://example.com/")
        assertEquals("Error", text(scanner, R.id.tv_excelente))
        assertEquals("No se pudo interpretar el código QR", text(scanner, R.id.tv_msg))

        scanner.findViewById<View>(R.id.btn_ver_ddjj).performClick()
        val ddjj = next(scanner, DeclaracionesJuradasActivity::class.java)
        val list = ddjj.findViewById<RecyclerView>(R.id.rv_ddjj_list)
        waitFor("today's sworn statements") { list.adapter?.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1600)
        assertEquals("Nombre completo: Lucía Fernández", list.getChildAt(0).findViewById<TextView>(R.id.tv_nombre_completo).text.toString())
    }

    @Test
    fun theScannerOfACitizenWithoutAShopSaysSoAndCloses() {
        login("ana@mail.example", "Ciudad2020!")
        val scanner = Robolectric.buildActivity(ScanEncuentroSocialActivity::class.java).setup().get()
        waitFor("the answer") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No tiene un comercio registrado", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(scanner.findViewById<View>(R.id.btn_next).isEnabled)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(scanner.isFinishing)
    }

    /** The step the wizard shows. */
    private fun step(wizard: IncidentesMainActivity) = wizard.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }

    /** The wizard walked as the citizen does: the lodging when asked, personal data, the questions and the consent. */
    private fun register(wizard: IncidentesMainActivity, hotel: String?, companion: Boolean) {
        idle()
        if (hotel != null) {
            val picker = step(wizard).requireView()
            val search = picker.findViewById<SearchView>(R.id.etStreet)
            val found = picker.findViewById<ListView>(R.id.lv_search)
            waitFor("the lodgings") { search.setQuery(hotel, true); found.adapter.count == 1 }
            found.performItemClick(found.adapter.getView(0, null, found), 0, 0)
            click(picker, R.id.btn_next)
            waitFor("the place of the lodging") { step(wizard) is DatosPersonalesFragment }
        }
        val datos = step(wizard).requireView()
        datos.findViewById<EditText>(R.id.etDomicilio).setText("Calle Falsa 123")
        click(datos, R.id.etEdad)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(datos, if (companion) R.id.rb_viaja_con_familia_si else R.id.rb_viaja_con_familia_no)
        if (companion) {
            click(datos, R.id.btn_add_acompanante)
            val dialog = step(wizard).childFragmentManager.findFragmentByTag("acompanante")!!.requireView()
            dialog.findViewById<EditText>(R.id.etNombreAcompanante).setText("Pedro Pérez")
            dialog.findViewById<EditText>(R.id.etDniAcompanante).setText("40111222")
            click(dialog, R.id.btn_next)
        }
        click(datos, R.id.btn_next)

        val preguntas = step(wizard) as PreguntasCovidFragment
        val pregunta1 = preguntas.childFragmentManager.findFragmentById(R.id.content)!!.requireView()
        listOf(R.id.rb_contacto_exterior_no, R.id.rb_contacto_exterior_regreso_no, R.id.rb_contacto_diagnostico_confirmado_no).forEach { click(pregunta1, it) }
        click(pregunta1, R.id.btn_next)
        click(preguntas.childFragmentManager.findFragmentById(R.id.content)!!.requireView(), R.id.btn_next)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor("the registration sent") { step(wizard).view?.findViewById<View>(R.id.lyt_sent)?.visibility == View.VISIBLE }
        click(step(wizard).requireView(), R.id.btn_next)
    }

    private fun lastIncident() = rule.server.data.list("incidentes").last().asJsonObject

    @Test
    fun anEntryWithLodgingIsRegisteredWithItsCompanionAndTheCardShowsItsQr() {
        login("ana@mail.example", "Ciudad2020!")
        val wizard = Robolectric.buildActivity(IncidentesMainActivity::class.java,
            get(com.example.incidentes.app.IncidentWorkflowManager::class.java).getIntentByWorkflowId(app, "WORFKLO VGG NEW INCIDNET", "Hotel")).setup().get()
        register(wizard, "Plaza", true)
        val sent = lastIncident()
        assertEquals(9081, sent.get("idTipoIncidente").asInt)
        assertEquals(1201, sent.get("idIdentificador").asInt)
        assertTrue(sent.get("observaciones").asString, sent.get("observaciones").asString.contains("Nombre: Pedro Pérez DNI: 40111222"))
    }
}
