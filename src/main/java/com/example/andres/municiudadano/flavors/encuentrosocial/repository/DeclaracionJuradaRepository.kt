/*
 * Contract for reading the sworn declarations of a comercio whose entry dates fall between two
 * Dates, emitted one by one as an Observable.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.model.DeclaracionJurada
import io.reactivex.Observable
import java.util.Date

interface DeclaracionJuradaRepository {

    fun getDeclaracionesJuradasForComercio(comercio: Comercio, fechaIngresoAComercioDesde: Date, fechaIngresoAComercioHasta: Date): Observable<DeclaracionJurada>

}
