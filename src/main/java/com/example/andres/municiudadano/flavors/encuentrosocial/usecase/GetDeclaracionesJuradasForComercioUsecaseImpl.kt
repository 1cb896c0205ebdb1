/*
 * Gets a Comercio's declarations for an entry-date range by passing the Comercio and both Date
 * bounds unchanged to DeclaracionJuradaRepository. This use case adds no filtering, sorting or
 * validation of its own.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.model.DeclaracionJurada
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.DeclaracionJuradaRepository

import io.reactivex.Observable

import java.util.Date

class GetDeclaracionesJuradasForComercioUsecaseImpl(val declaracionJuradaRepository: DeclaracionJuradaRepository): GetDeclaracionesJuradasForComercioUsecase {
    override fun call(comercio: Comercio, fechaIngresoAComercioDesde: Date, fechaIngresoAComercioHasta: Date): Observable<DeclaracionJurada> {
        // The repository decides whether the bounds are inclusive and what happens when desde is
        // after hasta.
        return declaracionJuradaRepository.getDeclaracionesJuradasForComercio(comercio, fechaIngresoAComercioDesde, fechaIngresoAComercioHasta)
    }

}
