/*
 * Fetches the sworn declarations for one commerce over a range of days and emits them one at a
 * time as model objects. The API call receives the citizen id, the identifier id and both bounds
 * formatted as days. Its single response is flattened into one emission per result entry, and each
 * entry is mapped with its timestamps parsed to the minute. The whole chain subscribes on the IO
 * scheduler.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.model.DeclaracionJurada
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeclaracionJuradaRepositoryImpl(
        private val declaracionJuradaApiInterface: DeclaracionJuradaApiInterface
) : DeclaracionJuradaRepository {

    override fun getDeclaracionesJuradasForComercio(
        comercio: Comercio,
        fechaIngresoAComercioDesde: Date,
        fechaIngresoAComercioHasta: Date
    ): Observable<DeclaracionJurada> {
        // Response timestamps are parsed to the minute, while the query bounds below are sent as
        // whole days, so any time of day in the bounds is dropped.
        val formatHoras = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        val formatDia = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return declaracionJuradaApiInterface
                .getDdjj(
                        comercio.idCiudadano,
                        comercio.identificador.id,
                        formatDia.format(fechaIngresoAComercioDesde),
                        formatDia.format(fechaIngresoAComercioHasta)
                ).flatMapObservable { Observable.fromIterable( it.result ) }
            .map {
                DeclaracionJurada(
                    it.incidenteIngresoComercioId,
                    formatHoras.parse(it.fechaDeEntradaAlaCiudad) ?: error("Formato Fecha erroneo"),
                    formatHoras.parse(it.fechaDeEntradaAlComercio) ?: error("Formato Fecha erroneo"),
                    it.descripcion,
                    it.ciudadanoId,
                    it.nombreCiudadano,
                    it.apellidoCiudadano,
                    it.dniCiudadano
                )
            }.subscribeOn(Schedulers.io())
    }
}
