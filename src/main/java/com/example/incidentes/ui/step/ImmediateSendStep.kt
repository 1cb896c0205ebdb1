package com.example.incidentes.ui.step

import android.content.Context
import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.repository.IncidentRepository
import com.example.incidentes.ui.views.ImmediateSendFragment
import io.reactivex.Completable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Sends the incident as soon as the step shows: saved on the device, then pushed to the server.
 */
class ImmediateSendStep(
    title: String?,
    key: String,
    addPlaceholder: Boolean,
    val closeAfterSend: Boolean = false,
    val adapter: StepAdapter? = null
) : IncidentStep(null, key), KoinComponent {
    private val incidentRepository: IncidentRepository by inject()
    private var send: Completable? = null

    /**
     * The incident is sent once: a later call, after the screen is made again, gets the same send.
     */
    fun saveIncident(context: Context, incident: Incident): Completable =
        send ?: incidentRepository.saveLocallyAndThenPush(incident).cache().also { send = it }

    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = ImmediateSendFragment()
}
