/*
 * Shows the logged-in citizen's registered comercio, lets the user scan a QR code carrying a
 * citizen id, and sends that scan to the server at once as an incident tied to the comercio.
 * onCreate sets up the scanner and asks for the comercio, and both buttons wait until it arrives.
 * onActivityResult reads the scanned JSON and passes the id to sendIncident. showSuccess and
 * showError fill the same result panel, and hideResult brings back the starting panel. Every
 * subscription goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.andres.municiudadano.BuildConfig
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.CustomCaptureActivity
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.model.EncuentroSocialQrCode
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetComercioUsecase
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.domain.usecase.ImmediateSendUsecase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.zxing.BarcodeFormat
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ScanEncuentroSocialActivity: AppCompatActivity(), KoinComponent {
    /**
     * Set only in the load's onSuccess. Reading it before then throws, which is why
     * onActivityResult checks isInitialized.
     */
    lateinit var comercio: Comercio

    /**
     * Holds at most one dialog at a time and is null while none is showing.
     */
    private var loadingDialog: AlertDialog? = null

    private lateinit var qrScan: IntentIntegrator

    private val getComerioUsecase: GetComercioUsecase by inject()

    private val immediateSendUsecase: ImmediateSendUsecase by inject()

    /**
     * Collects the comercio load and every send, so clearing it stops callbacks from touching the
     * views of a destroyed screen.
     */
    private val composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_encuentro_social)
        // Runs before any data arrives, so the screen starts with the initial info shown and both
        // result views hidden.
        hideResult()

        qrScan = IntentIntegrator(this)
        // Limits decoding to QR codes and uses the custom capture screen. The scan result comes
        // back through onActivityResult.
        qrScan.setDesiredBarcodeFormats(listOf(BarcodeFormat.QR_CODE.name))
        qrScan.setCaptureActivity(CustomCaptureActivity::class.java)
        qrScan.setPrompt("Ubica el código QR dentro del lector")

        findViewById<View>(R.id.btn_next).setOnClickListener(View.OnClickListener {
            qrScan.initiateScan()
        })

        findViewById<View>(R.id.btn_ver_ddjj).setOnClickListener(View.OnClickListener {
            // Needs comercio loaded, the same as a scan: both buttons are enabled once it is.
            startActivity(DeclaracionesJuradasActivity.createIntent(this, comercio))
        })

        // Throws while the screen is being created if no user is logged in, so the load below
        // never starts without a citizen id.
        val ciudadanoId = DBGreenDao.getCurrentUser()?.id ?: throw IllegalStateException("Usuario no logueado")

        // Shows a dialog that cannot be cancelled and whose only button closes the screen. Both
        // the error and the empty outcome of the load use it.
        val salir = { msg: String ->
            MaterialAlertDialogBuilder(this)
                    .setTitle("Error")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton("Salir") { dialog, which -> finish() }
                    .show()
        }
        // The call has three outcomes: failure logs and exits, finishing with no value means no
        // comercio is registered, and a value fills the labels, is stored and enables both
        // buttons. It is observed on the main thread because every branch touches views.
        getComerioUsecase.call(ciudadanoId).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onError = {
                    Timber.e(it)
                    salir("No puede continuar")
                },
                onComplete = { salir("No tiene un comercio registrado") },
                onSuccess = {
                    findViewById<TextView>(R.id.tv_comercio_descripcion).text = it.identificador.descripcion
                    findViewById<TextView>(R.id.tv_comercio_direccion).text = it.identificador.direccion
                    comercio = it
                    findViewById<View>(R.id.btn_next).isEnabled = true
                    findViewById<View>(R.id.btn_ver_ddjj).isEnabled = true
                }
        ).addTo(composite)
    }

    override fun onDestroy() {
        super.onDestroy()
        composite.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is null for request codes that did not come from the scanner. Those results,
        // and cancelled scans, go to super.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        if(result != null && resultCode != RESULT_CANCELED){
            // Contents are null when the scanner returned without any decoded text.
            if(result.contents == null){
                showError("No se pudo interpretar el código QR")
            } else {
                try {
                    // Text that is not a JSON object, such as a plain word, makes Gson throw
                    // JsonSyntaxException, which is caught below.
                    val qrCode = Gson().fromJson(result.contents, EncuentroSocialQrCode::class.java)

                    // A result delivered to a recreated screen may come before its comercio is loaded.
                    if (::comercio.isInitialized) sendIncident(comercio, qrCode.ciudadanoId)
                    else showError("No se pudo registrar el código ciudadano")

                } catch (ex: JsonSyntaxException){
                    showError("No se pudo interpretar el código QR")
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Uses the same views as showSuccess. Its tint is cleared so the cross drawable keeps its own
     * colours, while showSuccess tints the tick.
     */
    private fun showError(msg: String){
        val isv = findViewById<ImageView>(R.id.iv_success_icon)
        isv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.circle_cruz_normal))
        isv.imageTintList = null
        findViewById<TextView>(R.id.tv_excelente).text = "Error"
        findViewById<TextView>(R.id.tv_msg).text = msg

        findViewById<View>(R.id.lyt_info_inicial).visibility = View.GONE
        findViewById<View>(R.id.mtc_shop).visibility = View.VISIBLE
        findViewById<View>(R.id.lyt_success).visibility = View.VISIBLE
    }

    /**
     * The View parameter matches the signature that a layout onClick attribute requires.
     */
    fun clickBack(view: View){
        finish()
    }

    fun showSuccess(){
        val isv = findViewById<ImageView>(R.id.iv_success_icon)
        isv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tick))
        isv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.success_icon_tint))
        findViewById<TextView>(R.id.tv_excelente).text = "Excelente"
        findViewById<TextView>(R.id.tv_msg).text = "Código ciudadano escaneado correctamente"

        findViewById<View>(R.id.lyt_info_inicial).visibility = View.GONE
        findViewById<View>(R.id.mtc_shop).visibility = View.VISIBLE
        findViewById<View>(R.id.lyt_success).visibility = View.VISIBLE
    }

    /**
     * Undoes showError and showSuccess by showing the initial info again and hiding the shop card
     * and result panel.
     */
    fun hideResult(){
        findViewById<View>(R.id.lyt_info_inicial).visibility = View.VISIBLE
        findViewById<View>(R.id.mtc_shop).visibility = View.GONE
        findViewById<View>(R.id.lyt_success).visibility = View.GONE
    }

    /**
     * Builds a new, unsent incident with no local or server id. It is placed at the comercio's
     * address and coordinates, carries the scanned citizen id, and has noAgrupar set to true.
     */
    fun sendIncident(comercio: Comercio, idCiudadano: Long){
        showLoadingDialog()
        val incident = Incident(
                localId = null,
                serverId = null,
                direccion = comercio.identificador.direccion.orEmpty(),
                estaEnviado = false,
                estado = Incident.Estado.NO_ENVIADO,
                fechaAlta = Date(),
                neighborhoodName = "",
                provincia = "Córdoba",
                observaciones = "",
                incidentType = IncidentType(9082L, 2335L,"Registro de actividad"),
                serviceArea = ServiceArea(2335L, "Registro de Turista"),
                imageURL1 = null,
                imageURL2 = null,
                identificadorId = comercio.identificador.id,
                longitud = comercio.identificador.position.longitude,
                latitud = comercio.identificador.position.latitude,
                pais = "Argentina",
                localidad = getString(R.string.municipio_name),
                idCiudadanoIncidente = idCiudadano,
                neighborhodId = null,
                zoneId = null,
                noAgrupar = true
        )

        // Both outcomes hide the loading dialog before updating the result panel. On success a
        // sound also plays.
        immediateSendUsecase.call(incident, BuildConfig.ID_MUNICIPIO.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            hideLoadingDialog()
                            showError("No se pudo registrar el código ciudadano")
                        },
                        onSuccess = {
                            hideLoadingDialog()
                            MediaPlayer.create(this, R.raw.send).apply { setOnCompletionListener { it.release() } }.start()
                            showSuccess()
                        }
                ).addTo(composite)
    }

    private fun showLoadingDialog() {
        // Dismisses any earlier dialog first, so repeated scans never stack dialogs. The new
        // dialog cannot be cancelled, so it stays up until the send finishes.
        loadingDialog?.dismiss()
        loadingDialog = MaterialAlertDialogBuilder(this)
                .setView(R.layout.loading_no_text)
                .setCancelable(false)
                .create()
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        // Clearing the field makes a second call harmless and lets showLoadingDialog start fresh.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
