/*
 * Resolves a ciudadano's comercio from a local Paper book, falling back to the REST call and
 * caching what it returns. Saves are keyed by the identificador id, while lookups scan every
 * stored entry for a matching ciudadano id.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.core.LatLng
import com.example.core.errors.ServerException
import com.example.incidentes.domain.model.Identificador
import io.paperdb.Paper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ComercioRepositoryImpl(private val comercioApiInterface: ComercioApiInterface): ComercioRepository {

    override fun getComercioByCiudadanoId(ciudadanoId: Long, usuarioAsociadoId: Long): Maybe<Comercio> {
        // A blank exceptionMessage yields the first result, or an empty Maybe when the list is
        // empty. Otherwise the stream fails with ServerException. The location is taken from the
        // first geolocation entry.
        val remote = comercioApiInterface.getComercioByCiudadanoId(ciudadanoId, usuarioAsociadoId)
                .flatMapMaybe{ when(it.exceptionMessage.isNullOrBlank()){ true -> Maybe.fromCallable{it.result.getOrNull(0)} else -> throw ServerException(it.exceptionMessage) } }
                .map { Comercio(it.idCiudadano, Identificador(it.identificadorDTO.idIdentificador, it.identificadorDTO.descripcion, it.identificadorDTO.direccion, it.identificadorDTO.idIdentificadorTipo, LatLng(it.identificadorDTO.geolocalizaciones[0].latitud, it.identificadorDTO.geolocalizaciones[0].longitud)))}

        // Local cache first; if nothing is stored for this ciudadano, fetch it remotely and cache it
        return Maybe.fromCallable{
                    // Stored entries are read and deserialized one key at a time until the first
                    // match is found.
                    Paper.book("comercio").allKeys
                }
                .flatMapObservable { Observable.fromIterable(it) }
                .map { Paper.book("comercio").read<Comercio>(it)!! }
                .filter { it.idCiudadano == ciudadanoId }
                .firstElement()
                .switchIfEmpty(remote.flatMap { saveComercio(it).andThen(Maybe.just(it)) })
                .subscribeOn(Schedulers.io())

    }

    /**
     * Writing a comercio whose identificador id is already stored replaces that entry.
     */
    override fun saveComercio(comercio: Comercio) = Completable.fromCallable { Paper.book("comercio").write(comercio.identificador.id.toString(), comercio) }.subscribeOn(Schedulers.io())


}
