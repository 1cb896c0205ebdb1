/*
 * Bottom sheet for one incident, built through createInstance, which puts the Serializable
 * incident and user into the arguments that the lazy properties read back. onViewCreated fills in
 * the fixed fields and the images, then starts two streams. One refills the message list on each
 * emission. The other, only for incidents with a server id, drives the satisfaction survey. The
 * survey's questions are rebuilt whenever the solved-or-not answer changes, and the questions map
 * is what the send button reads. Every subscription shares one CompositeDisposable, which is
 * cleared with the view.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.RegistrarMensajeActivity
import com.example.andres.municiudadano.adapters.ListIncidentMessageAdapter
import com.example.andres.municiudadano.model.Funcionality.IncidentUtil
import com.example.andres.municiudadano.model.Mensaje
import com.example.andres.municiudadano.utils.customViews.EstadoView
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.domain.model.User
import com.example.incidentes.domain.model.satisfaccion.EncuestaItem
import com.example.incidentes.domain.model.satisfaccion.EncuestaItemRespuesta
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import com.example.incidentes.domain.usecase.GetMensajesForIncidentUseCase
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase
import com.example.incidentes.repository.SatisfaccionRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.get
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An incident in detail: its state, data and images, the satisfaction survey while it may be
 * answered, and its messages with the way to write a new one.
 */
class IncidentBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Lazy, so the arguments are read on first use. Missing arguments make requireArguments throw,
     * and a missing key fails the cast.
     */
    private val incident by lazy { requireArguments().getSerializable(ARG_INCIDENT) as Incident }
    private val user by lazy { requireArguments().getSerializable(ARG_USER) as User }
    private val disposables = CompositeDisposable()
    /**
     * Only used in toMensaje, which runs in callbacks observed on the main thread, so the one
     * instance is never shared across threads.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    /** The survey's questions on screen, each with the group of its options. */
    private val questions = mutableMapOf<EncuestaItem, RadioGroup>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_incident, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_incident_type).text = incident.incidentType.descripcion
        view.findViewById<EstadoView>(R.id.view_estado).setEstadoTitle(incident.estado.descr)
            .setBadgeColor(IncidentUtil.getEstadoColor(incident.estado.id))
        view.findViewById<TextView>(R.id.tv_service_area).text = incident.serviceArea.descripcion
        view.findViewById<TextView>(R.id.tv_direccion).text = incident.direccion
        view.findViewById<TextView>(R.id.tv_server_id_incidente).text = getString(R.string.reclamo_id, incident.serverId)
        view.findViewById<TextView>(R.id.tv_observation).text =
            getString(R.string.incident_observation, incident.observaciones.ifEmpty { "-" })
        val images = view.findViewById<LinearLayout>(R.id.lyt_images)
        // 120 dp in pixels; at density 2.0 each thumbnail is 240 by 240 px.
        val size = (120 * resources.displayMetrics.density).toInt()
        // One square view per image URL, in order. Glide shows the loading drawable until the
        // image arrives, then crops it to fill the square.
        for (url in incident.getImages()) {
            val image = ImageView(requireContext())
            images.addView(image, LinearLayout.LayoutParams(size, size))
            Glide.with(this).load(url).placeholder(R.drawable.loading).centerCrop().into(image)
        }

        // Starts empty; loadMessages fills it.
        val messages = ListIncidentMessageAdapter(requireContext(), mutableListOf())
        view.findViewById<RecyclerView>(R.id.rv_mensajes).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = messages
        }
        val newMessage = view.findViewById<View>(R.id.btn_nuevo_mensaje)
        // A new message needs the server id, so an incident not yet on the server hides the button
        // and also skips the survey below.
        newMessage.visibility = if (incident.serverId != null) View.VISIBLE else View.GONE
        newMessage.setOnClickListener {
            startActivity(Intent(requireContext(), RegistrarMensajeActivity::class.java)
                .putExtra(RegistrarMensajeActivity.INCIDENT_SERVER_ID_ACTIVITY_EXTRA, incident.serverId))
        }
        loadMessages(view, messages)
        incident.serverId?.let { loadSurvey(view, it) }
    }

    override fun onDestroyView() {
        // Cleared before the super call, so no stream callback reaches views that are being torn
        // down.
        disposables.clear()
        super.onDestroyView()
    }

    /** The thread, oldest first; it comes again each time a message is sent. */
    private fun loadMessages(view: View, adapter: ListIncidentMessageAdapter) {
        val empty = view.findViewById<TextView>(R.id.tv_sin_mensajes)
        // Each emission replaces the whole list. A Left folds to an empty list, so the empty text
        // shows without the error message, which only an exception sets.
        get<GetMensajesForIncidentUseCase>().call(incident)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Timber.e(it, "Error al obtener los mensajes del incidente")
                empty.setText(R.string.error_mensajes)
                empty.visibility = View.VISIBLE
            }, onNext = { result ->
                val list = result.fold({ emptyList() }, { it.sortedBy(MensajexIncidente::date).map(::toMensaje) })
                adapter.updateItems(list)
                empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }).addTo(disposables)
    }

    /**
     * The date is formatted here. The flag after estaEnviado is true only for messages whose
     * sender is the municipality, and the last argument is always false.
     */
    private fun toMensaje(m: MensajexIncidente) = Mensaje(m.localId, m.serverId, m.incidentId, dateFormat.format(m.date),
        m.contenido, m.imagen, m.estaEnviado, m.sender == MensajexIncidente.Sender.MUNICIPIO, false)

    /** The survey shows while the finished incident may be rated; once rated, a thank-you instead. */
    private fun loadSurvey(view: View, serverId: Long) {
        // Each emission sets both views. A Right shows the survey. A Left of
        // INCIDENTE_YA_CALIFICADO shows the thank-you, and any other Left hides both. An exception
        // is only logged and leaves the views as they were.
        get<GetSatisfaccionForIncidenteUsecase>().call(serverId, user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { Timber.w(it, "Error al obtener la encuesta del incidente") }, onNext = { result ->
                val survey = result.fold({ null }, { it })
                view.findViewById<View>(R.id.lyt_satisfaccion).visibility = if (survey != null) View.VISIBLE else View.GONE
                view.findViewById<View>(R.id.tv_satisfaccion_respondida).visibility =
                    if (result.fold({ it == GetSatisfaccionForIncidenteUsecase.UsecaseError.INCIDENTE_YA_CALIFICADO }, { false })) View.VISIBLE else View.GONE
                if (survey != null) showSurvey(view, survey)
            }).addTo(disposables)
    }

    private fun showSurvey(view: View, survey: Satisfaccion) {
        view.findViewById<TextView>(R.id.tv_satisfaccion_titulo).text = survey.descripcion
        val resuelto = view.findViewById<RadioGroup>(R.id.rg_resuelto)
        // Changing the answer rebuilds the questions, which also drops any choices already made.
        resuelto.setOnCheckedChangeListener { _, checked ->
            showQuestions(view, if (checked == R.id.rb_resuelto_si) survey.getItemsForResuelto() else survey.getItemsForNoResuelto())
        }
        view.findViewById<View>(R.id.btn_enviar_encuesta).setOnClickListener {
            // For each question on screen, this is the tag of its checked button, or null when
            // nothing is checked: checkedRadioButtonId is then NO_ID, and findViewById finds no
            // view for it.
            val answers = questions.mapValues { (_, group) -> group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as EncuestaItemRespuesta? }
            // For example, three questions with two answered leave one null and stop here. With no
            // questions on screen, only the solved answer is required.
            if (resuelto.checkedRadioButtonId == View.NO_ID || answers.containsValue(null)) {
                Toast.makeText(requireContext(), R.string.encuesta_incompleta, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Only the questions shown are answered and sent: the others don't apply.
            val answered = survey.copy(estaResuelto = resuelto.checkedRadioButtonId == R.id.rb_resuelto_si, items = answers)
            // Stays disabled after a successful save, so the survey cannot be sent twice; only the
            // error path enables it again.
            it.isEnabled = false
            get<SatisfaccionRepository>().saveSatisfaccion(user.id, answered)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { e ->
                    Timber.w(e, "Error al responder la encuesta")
                    it.isEnabled = true
                    Toast.makeText(requireContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show()
                }).addTo(disposables)
        }
    }

    /** One group of options per question that applies to the incident being solved or not. */
    private fun showQuestions(view: View, items: List<EncuestaItem>) {
        val container = view.findViewById<LinearLayout>(R.id.lyt_items)
        // The views and the map are cleared together, so the map only ever holds the groups on
        // screen, which is exactly what the send button checks.
        container.removeAllViews()
        questions.clear()
        for (item in items) {
            container.addView(TextView(requireContext()).apply { text = item.texto })
            val group = RadioGroup(requireContext())
            for (option in item.opciones) {
                group.addView(RadioButton(requireContext()).apply {
                    // RadioGroup and checkedRadioButtonId work by id, so each button gets a unique
                    // generated one.
                    id = View.generateViewId()
                    text = option.descripcion
                    // The option object rides on the tag and is read back as the answer when the
                    // survey is sent.
                    tag = option
                })
            }
            container.addView(group)
            questions[item] = group
        }
    }

    companion object {
        private const val ARG_INCIDENT = "incident"
        private const val ARG_USER = "user"

        /**
         * Both objects go in as Serializable values under the keys the lazy properties read.
         */
        @JvmStatic
        fun createInstance(incident: Incident, user: User): IncidentBottomSheetDialog =
            IncidentBottomSheetDialog().apply { arguments = bundleOf(ARG_INCIDENT to incident, ARG_USER to user) }
    }
}
