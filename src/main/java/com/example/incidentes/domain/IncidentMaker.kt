package com.example.incidentes.domain

import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.User
import com.example.incidentes.ui.step.ConfirmationStep
import com.example.incidentes.ui.step.IdentificadorStep
import com.example.incidentes.ui.step.IncidentTypeStep
import com.example.incidentes.ui.step.LoadImageStep
import com.example.incidentes.ui.step.LocationStep
import com.example.incidentes.ui.step.ObservacionesStep
import com.example.incidentes.ui.step.ServiceAreaStep
import io.reactivex.Single
import java.util.Date

/**
 * Puts together the incident that a workflow's steps describe.
 */
class IncidentMaker {

    /**
     * The incident of user, not sent yet and dated now. Fails when a step the incident needs is
     * missing or left empty.
     */
    fun buildFromSteps(steps: List<IncidentStep>, user: User): Single<Incident> = Single.fromCallable {
        val serviceArea = steps.filterIsInstance<ServiceAreaStep>().first().serviceArea
        val incidentType = steps.filterIsInstance<IncidentTypeStep>().first().incidentType
            ?: error("No se eligió el tipo de incidente")
        val location = steps.filterIsInstance<LocationStep>().first()
        val images = steps.filterIsInstance<LoadImageStep>().firstOrNull()
        // The last filled observations step holds the whole text (a later step restates an earlier
        // one's); with none, the confirmation holds what was typed.
        val observaciones = steps.filterIsInstance<ObservacionesStep>().map { it.observaciones }
            .ifEmpty { steps.filterIsInstance<ConfirmationStep>().mapNotNull { it.observaciones } }
            .lastOrNull { it.isNotBlank() }.orEmpty()
        Incident(
            localId = null,
            serverId = null,
            serviceArea = serviceArea,
            incidentType = incidentType,
            direccion = location.direccion.orEmpty(),
            estado = Incident.Estado.NO_ENVIADO,
            latitud = location.latitud ?: error("No se obtuvo la ubicación"),
            longitud = location.longitud ?: error("No se obtuvo la ubicación"),
            fechaAlta = Date(),
            observaciones = observaciones,
            localidad = location.localidad,
            provincia = location.provincia,
            pais = location.pais,
            zoneId = location.zoneId,
            noAgrupar = false,
            idCiudadanoIncidente = user.id,
            neighborhodId = location.neighborhood?.id,
            neighborhoodName = location.neighborhoodName,
            imageURL1 = images?.image,
            imageURL2 = images?.image2,
            estaEnviado = false,
            identificadorId = steps.filterIsInstance<IdentificadorStep>().firstOrNull()?.selectedIdentificador?.id
        )
    }
}
