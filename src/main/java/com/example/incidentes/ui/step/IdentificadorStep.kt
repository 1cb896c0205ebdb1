/*
 * Holds the chosen identificador and, through a Koin-injected use case, supplies the candidates
 * near a position for IdentificadoresFragment to show.
 */
package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.core.LatLng
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.usecase.GetIdentificadoresForTipoUsecase
import com.example.incidentes.ui.views.IdentificadoresFragment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The user picks an identificador (a place such as a hotel) of the given type, on a map or by name.
 */
class IdentificadorStep(
    layout: Int?,
    private val tipoIdentificadorId: Long,
    tag: String,
    val showMap: Boolean
) : IncidentStep(layout, tag), KoinComponent {
    private val getIdentificadoresForTipoUsecase: GetIdentificadoresForTipoUsecase by inject()
    val municipio: Municipio by inject()

    var selectedIdentificador: Identificador? = null

    /**
     * The step counts as complete only once something sets selectedIdentificador.
     */
    fun isStepValid() = selectedIdentificador != null

    /**
     * The lookup for tipoIdentificadorId around position runs on the io scheduler, so subscribing
     * from the UI thread does not block it.
     */
    fun getIdentificadoresForPosition(position: LatLng): Observable<Identificador> =
        getIdentificadoresForTipoUsecase.call(tipoIdentificadorId, position).subscribeOn(Schedulers.io())

    /**
     * Needs no other step; its inputs are the type id and the injected objects.
     */
    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = IdentificadoresFragment()
}
