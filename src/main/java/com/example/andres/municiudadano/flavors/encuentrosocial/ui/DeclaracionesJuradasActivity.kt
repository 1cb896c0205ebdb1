/*
 * Lists the sworn declarations of one Comercio, received through the launching Intent, filtered by
 * a from/to date range chosen with two date pickers. Each picker listener stores its date and
 * writes it to its field. Once both ends of the range are set, the listener calls
 * loadDeclaraciones, which runs the injected use case, gathers the results into one list and hands
 * it to a new DeclaracionJuradaAdapter on the main thread. On creation both listeners are fed
 * today's date, so the first search covers today. Subscriptions are collected in composite and
 * cleared in onDestroy.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetDeclaracionesJuradasForComercioUsecase
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class DeclaracionesJuradasActivity : AppCompatActivity(), KoinComponent {

    private val getDeclaracionesJuradasForComercioUsecase: GetDeclaracionesJuradasForComercioUsecase by inject()

    /**
     * Null until its picker listener has run; a load needs both this and hasta.
     */
    private var desde: Date? = null

    private var hasta: Date? = null

    companion object {
        const val EXTRA_COMERCIO = "extra comercio"
        /**
         * The Comercio goes in as a Serializable extra, which onCreate reads back under the same
         * key.
         */
        fun createIntent(context: Context, comercio: Comercio) =
            Intent(context, DeclaracionesJuradasActivity::class.java).also {
                it.putExtra(EXTRA_COMERCIO, comercio)
            }
    }

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var comercio: Comercio

    // Formatter
    private val sdf = SimpleDateFormat("EEEE, d MMMM", Locale("es", "ES"))

    private val composite = CompositeDisposable()

    /**
     * Calendar.getInstance starts at the current moment and set replaces only the year, month and
     * day, so the time of day stays that of the call. The month is zero-based, as DatePickerDialog
     * supplies it.
     */
    private val fechaDesde = DatePickerDialog.OnDateSetListener {_, year, month, day ->
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        val dateDesde = calendar.time
        this.desde = dateDesde
        // On the first call from searchToday, hasta is still null, so this listener alone triggers
        // no load.
        this.hasta?.let {hasta ->
            loadDeclaraciones(dateDesde, hasta)
        }
        this.findViewById<EditText>(R.id.et_desde).setText(sdf.format(dateDesde))
    }

    private val fechaHasta = DatePickerDialog.OnDateSetListener {_, year, month, day ->
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        val dateHasta = calendar.time
        hasta = dateHasta
        // Runs after fechaDesde in searchToday, so desde is already set and the first load starts
        // here.
        desde?.let {desde->
            loadDeclaraciones(desde, dateHasta)
        }
        this.findViewById<EditText>(R.id.et_hasta).setText(sdf.format(dateHasta))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_declaraciones_juradas)

        // Throws IllegalStateException when the extra is missing or is not a Comercio.
        comercio = intent.getSerializableExtra(EXTRA_COMERCIO) as? Comercio
            ?: error("Se debe pasar comercio a esta actividad")

        findViewById<TextView>(R.id.tv_titulo_filtro).text = getString(
            R.string.filtro_por_fecha_de_ingreso_a_s,
            comercio.identificador.descripcion
        )

        // A picker left open is recreated with the activity, without its listener.
        (supportFragmentManager.findFragmentByTag("desde") as? DatePickerFragment)?.listener = fechaDesde
        (supportFragmentManager.findFragmentByTag("hasta") as? DatePickerFragment)?.listener = fechaHasta
        findViewById<View>(R.id.et_desde).setOnClickListener {
            // If a picker with this tag already exists, the tap does nothing, so quick repeated
            // taps open only one dialog.
            supportFragmentManager.findFragmentByTag("desde")
                ?: DatePickerFragment.newInstance(
                    fechaDesde,
                    false
                ).show(supportFragmentManager, "desde")
        }
        findViewById<View>(R.id.et_hasta).setOnClickListener {
            supportFragmentManager.findFragmentByTag("hasta")
                ?: DatePickerFragment.newInstance(
                    fechaHasta,
                    false
                ).show(supportFragmentManager, "hasta")
        }

        findViewById<TextView>(R.id.tv_comercio_descripcion).text =
            comercio.identificador.descripcion
        findViewById<TextView>(R.id.tv_comercio_direccion).text =
            comercio.identificador.direccion
        // Hidden here but shown again at once, because searchToday leads to loadDeclaraciones.
        findViewById<View>(R.id.SKVloader).visibility = View.GONE
        searchToday()
    }

    private fun searchToday() {
        val c = Calendar.getInstance()
        // Calls the listeners directly with a null view, reusing their store, load and display
        // steps for today's date.
        fechaDesde.onDateSet(
            null,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        )
        fechaHasta.onDateSet(
            null,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every pending load so that no callback touches the views of a destroyed
        // activity.
        composite.clear()
    }

    fun loadDeclaraciones(desde: Date, hasta: Date) {
        val loader = findViewById<View>(R.id.SKVloader)
        val emptyView = findViewById<View>(R.id.lyt_empty_list)
        // The loader shows and the empty view hides until the result decides which one stays
        // visible.
        loader.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        // toList collects every emitted declaration into one list, so onSuccess runs once with all
        // of them, or with an empty list when none are emitted. On error, the dialog cannot be
        // cancelled, and its only button finishes the activity.
        getDeclaracionesJuradasForComercioUsecase
            .call(
                comercio,
                desde,
                hasta
            )
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    loader.visibility = View.GONE
                    MaterialAlertDialogBuilder(this@DeclaracionesJuradasActivity)
                        .setTitle("Error DDJJ")
                        .setMessage("Error al obtener las declaraciones juradas")
                        .setCancelable(false)
                        .setNegativeButton(R.string.close) { _, _ -> finish() }
                        .show()
                },
                onSuccess = { declaraciones ->
                    loader.visibility = View.GONE
                    if (declaraciones.isEmpty()) {
                        // Shown only for an empty result. In either case the list then gets a new
                        // adapter, which replaces the one from any earlier range.
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                    val adapter = DeclaracionJuradaAdapter()
                    findViewById<RecyclerView>(R.id.rv_ddjj_list).adapter = adapter
                    adapter.swapData(declaraciones)
                }
            )
            .addTo(composite)
    }
}
