/*
 * Shows the signed-in user's latest registration from one service area as a card with personal
 * data and a QR code, or a separate layout when there is none, and starts a new registration once
 * a stay mode is picked. onCreate wires the radio group and the button. onResume reloads on every
 * visit: it shows a blocking progress dialog, fetches the user's incidents through a filter, and
 * passes the newest one to rellenarTextos. rellenarTextos fills the texts, looks up the place
 * asynchronously and draws the QR with encodeAsBitmap. All Rx subscriptions are kept in one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.example.andres.municiudadano.flavors

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import arrow.core.Either
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.bumptech.glide.Glide
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.EncuentroSocialQrCode
import com.example.andres.municiudadano.model.User
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.usecase.GetIdentificadorByIdUsecase
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecase
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import info.hoang8f.android.segmented.SegmentedGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class EncuentroSocialActivity : AppCompatActivity(), KoinComponent {

    /**
     * Both use cases are resolved through Koin the first time they are accessed, which is what
     * implementing KoinComponent allows.
     */
    private val getUserIncidentsUsecase: GetUserIncidentsUsecase by inject()
    private val mGetIdentificadorByIdUsecase: GetIdentificadorByIdUsecase by inject()
    private val composite = CompositeDisposable()

    /**
     * Keeps only incidents whose service area id equals 2335; onResume passes it to the use case.
     */
    private val onlyEncuentrosSocialesFilter = { it: Incident -> it.serviceArea.id == 2335L }

    /**
     * Without synchronization, since it is only read on the main thread. The first read throws
     * IllegalStateException with this message when no user is stored, and that read happens in
     * onResume, outside the Rx chain.
     */
    private val currentUser: User by lazy(LazyThreadSafetyMode.NONE) {
        DBGreenDao.getCurrentUser() ?: error("No puede acceder a esta sección")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuentro_social)

        val segment = findViewById<SegmentedGroup>(R.id.segmentedGroup_modo_alojamiento)

        // View.NO_ID means no radio button is checked, so the button stays disabled until a stay mode is
        // chosen.
        segment.setOnCheckedChangeListener { _, checkedId ->
            findViewById<MaterialButton>(R.id.btn_ir_a_establecimiento).isEnabled = checkedId != View.NO_ID
        }

        findViewById<MaterialButton>(R.id.btn_ir_a_establecimiento).setOnClickListener {
            when {
                // This repeats the NO_ID check because the button's initial enabled state comes from
                // the layout, not from this listener.
                segment.checkedRadioButtonId == View.NO_ID ->
                    SnackbarUtils.with(findViewById(android.R.id.content)).setMessage("Debe seleccionar su modo de estadía").showError()
                // The hotel option uses getNewIncidentIntent, while the other two options use the
                // NoIdentificador variant. Each passes the checked button's label text as the stay
                // mode.
                segment.checkedRadioButtonId == R.id.cb_modo_alojamiento_hotel -> {
                    val modoAlojamiento = findViewById<TextView>(R.id.cb_modo_alojamiento_hotel).text.toString()
                    startActivityForResult(HomeClickHandlerImpl.getNewIncidentIntent(this, modoAlojamiento), ENCUENTRO_SOCIAL_IS_SENT_REQUEST_CODE)
                }
                segment.checkedRadioButtonId == R.id.cb_modo_alojamiento_casa_familiar -> {
                    val modoAlojamiento = findViewById<TextView>(R.id.cb_modo_alojamiento_casa_familiar).text.toString()
                    startActivityForResult(HomeClickHandlerImpl.getNewIncidentIntentNoIdentificador(this, modoAlojamiento), ENCUENTRO_SOCIAL_IS_SENT_REQUEST_CODE)
                }
                segment.checkedRadioButtonId == R.id.cb_modo_alojamiento_ningun_lado -> {
                    val modoAlojamiento = findViewById<TextView>(R.id.cb_modo_alojamiento_ningun_lado).text.toString()
                    startActivityForResult(HomeClickHandlerImpl.getNewIncidentIntentNoIdentificador(this, modoAlojamiento), ENCUENTRO_SOCIAL_IS_SENT_REQUEST_CODE)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Not cancelable, so the screen stays blocked until onNext or onError dismisses it.
        val dialogProgress = MaterialAlertDialogBuilder(this)
            .setView(R.layout.loading_no_text)
            .setCancelable(false)

        val dialog = dialogProgress.show()

        // Both result layouts are hidden while loading, so the state from the previous visit never
        // shows.
        findViewById<View>(R.id.lyt_card).visibility = View.GONE
        findViewById<View>(R.id.lyt_no_qr).visibility = View.GONE

        getUserIncidentsUsecase.call(currentUser.id, onlyEncuentrosSocialesFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                when {
                    // Sorts ascending by fechaAlta and takes the last element. For example,
                    // fechaAlta values t3, t1, t2 with t1 < t2 < t3 sort to t1, t2, t3, and the
                    // incident with t3 is picked. Right holds the newest incident; Left(Unit)
                    // means the filtered list was empty.
                    it.isNotEmpty() -> Either.Right(it.sortedWith(Comparator { o1, o2 -> o1.fechaAlta.compareTo(o2.fechaAlta) }).last())
                    else -> Either.Left(Unit)
                }
            }.subscribeBy(
                onError = {
                    Timber.e(it)
                    dialog.dismiss()
                    MaterialAlertDialogBuilder(this@EncuentroSocialActivity)
                        .setTitle("Error")
                        .setMessage("No puede continuar")
                        .setCancelable(false)
                        .setNegativeButton("Salir") { _, _ -> finish() }.show()
                },
                onNext = { result ->
                    dialog.dismiss()

                    when (result) {
                        is Either.Right -> {
                            // Shows the card and fills it from the freshly read current user and
                            // the newest incident.
                            findViewById<View>(R.id.lyt_card).visibility = View.VISIBLE
                            findViewById<View>(R.id.lyt_no_qr).visibility = View.GONE
                            rellenarTextos(DBGreenDao.getCurrentUser()!!, result.value)
                        }
                        is Either.Left -> {
                            // No matching registration, so the no-QR layout is shown instead of
                            // the card.
                            findViewById<View>(R.id.lyt_card).visibility = View.GONE
                            findViewById<View>(R.id.lyt_no_qr).visibility = View.VISIBLE
                        }
                    }

                }
            ).addTo(composite)
    }

    fun rellenarTextos(user: User, encuentroSocial: Incident) {
        // Formats the weekday, day, month name and year with literal "de" separators in the
        // device's default locale.
        val dateFormat = SimpleDateFormat("EEEE' 'dd' de 'MMMM' de 'yyyy", Locale.getDefault())
        findViewById<TextView>(R.id.tv_nombre).text = "${user.nombre} ${user.apellido}"
        findViewById<TextView>(R.id.tv_fecha).text = "Fecha ingreso: ${dateFormat.format(encuentroSocial.fechaAlta)}".capitalize()
        findViewById<TextView>(R.id.tv_dni).text = "DNI: ${user.dni}"
        findViewById<TextView>(R.id.tv_tel).text = "Teléfono: ${user.telefono}"

        // The place is filled only when an identificadorId exists; a registration without one
        // shows none (not the place of an earlier one).
        findViewById<TextView>(R.id.tv_lugar).text = ""
        // The lookup starts only for a non-null id. A Left result and errors leave the place
        // empty; errors are only logged.
        if (encuentroSocial.identificadorId != null) {
            mGetIdentificadorByIdUsecase.call(encuentroSocial.identificadorId!!).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Timber.e(it)
                    },
                    onSuccess = {
                        when (it) {
                            is Either.Right -> {
                                findViewById<TextView>(R.id.tv_lugar).text = it.value.descripcion
                            }
                            else -> Unit
                        }
                    }
                ).addTo(composite)
        }

        // Falls back to the bundled drawable when profileImageUrl is null.
        Glide.with(this)
            .load(user.profileImageUrl ?: R.drawable.img_profile)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.iv_profile))

        // The QR content is the JSON of an EncuentroSocialQrCode built from a fixed key and the
        // incident's idCiudadanoIncidente. encodeAsBitmap can return null, and that null is handed
        // to Glide.
        Glide.with(this)
            .load(
                encodeAsBitmap(
                    Gson().toJson(
                        EncuentroSocialQrCode(
                            "QR_CODE_KEY_PLACEHOLDER", encuentroSocial.idCiudadanoIncidente
                        )
                    )
                )
            )
            .fitCenter()
            .into(findViewById<ImageView>(R.id.iv_qrcode))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending loads, so no callback touches the views after the activity is
        // destroyed.
        composite.clear()
    }

    /**
     * Takes a View parameter, which is the signature android:onClick handlers need. It simply
     * closes the screen.
     */
    fun clickBack(view: View) {
        finish()
    }

    /**
     * Opaque ARGB colors used for set and unset QR modules.
     */
    var white = 0xFFFFFFFF.toInt()
    var black = 0xFF000000.toInt()
    /**
     * Side of the square QR in pixels, converted from 250dp; it is used for both the width and the
     * height.
     */
    val WIDTH = ConvertUtils.dp2px(250f)

    // Renders the given text as a QR code bitmap; returns null if encoding fails.
    @Throws(WriterException::class)
    fun encodeAsBitmap(contents: String): Bitmap? {
        try {
            // With null hints, returns a BitMatrix whose true entries are dark modules.
            val result = MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, WIDTH, WIDTH, null)
            val w = result.width
            val h = result.height
            // Row-major pixel buffer: pixel (x, y) sits at index y * w + x. For example, with w =
            // 3, pixel (1, 2) is at index 7.
            val pixels = IntArray(w * h)

            for (y in 0 until h) {
                val offset = y * w
                for (x in 0 until w) {
                    pixels[offset + x] = if (result.get(x, y)) black else white
                }
            }
            // ARGB_8888 keeps the full alpha of the two colors.
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, w, h)
            return bitmap
        } catch (e: Exception) {
            // Every exception, including WriterException, is caught here, so the method returns
            // null instead of throwing.
            e.printStackTrace()
            return null
        }
    }

    companion object {
        /**
         * Request code sent with the new-registration intents in onCreate.
         */
        const val ENCUENTRO_SOCIAL_IS_SENT_REQUEST_CODE = 6564
    }
}
