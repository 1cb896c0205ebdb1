/*
 * Defines the contract for getting the DeclaracionJurada records of one Comercio, limited by a
 * pair of entry dates.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.model.DeclaracionJurada

import io.reactivex.Observable

import java.util.Date

interface GetDeclaracionesJuradasForComercioUsecase {
    /**
     * Results come as an Observable, so a call may emit zero, one or many declarations before it
     * completes.
     */
    fun call(comercio: Comercio, fechaIngresoAComercioDesde: Date, fechaIngresoAComercioHasta: Date): Observable<DeclaracionJurada>
}
