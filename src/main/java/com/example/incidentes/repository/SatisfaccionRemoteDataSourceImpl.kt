/*
 * Turns survey data from the satisfaction API into domain objects and sends answers back.
 * getSatisfaccion fetches the survey for an incident and fails with ServerException when the reply
 * carries no result. Otherwise it flattens the survey's items into a map from each EncuestaItem to
 * a still-empty answer and wraps that map in a Satisfaccion. saveSatisfaccion goes the other way:
 * it converts chosen answers into send DTOs and turns a non-empty exception field in the reply
 * into a UiException.
 */
package com.example.incidentes.repository

import com.example.core.errors.ServerException
import com.example.core.errors.UiException
import com.example.incidentes.domain.model.satisfaccion.EncuestaItem
import com.example.incidentes.domain.model.satisfaccion.EncuestaItemRespuesta
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import com.example.incidentes.repository.dto.satisfaccion.SatisfaccionDTO
import com.example.incidentes.repository.dto.satisfaccion.SatisfaccionRespuestaSendDTO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class SatisfaccionRemoteDataSourceImpl(private val satisfaccionApiInterface: SatisfaccionApiInterface) :
    SatisfaccionRemoteDataSource {

    override fun getSatisfaccion(
        incidenteServerId: Long,
        idCiudadano: Long,
        idMunicipio: Long,
    ): Single<Satisfaccion> {

        // These locals hold header fields captured in the flatMapObservable step, so the final
        // map, which only receives the items, can still build the Satisfaccion; each call gets its
        // own copies.
        var descripcionEncuesta: String? = null
        var tematicaDescripcion: String? = null
        var encuestaId: Long? = null

        return satisfaccionApiInterface.getEncuesta(incidenteServerId)
            .flatMap {
                // A null result means the server reported a problem, so its exceptionMessage
                // becomes a ServerException and nothing downstream runs.
                if (it.result == null) Single.error<SatisfaccionDTO>(ServerException(it.exceptionMessage))
                else Single.just(it.result)
            }.flatMapObservable { result ->
                descripcionEncuesta = result.descripcion
                tematicaDescripcion = result.tematicaDescripcion
                encuestaId = result.id
                // With an empty item list the stream completes at once and toList yields an empty
                // list, but encuestaId has already been set here, so the later encuestaId!! still
                // holds a value.
                Observable.fromIterable(result.items)
            }
            .map { item ->
                val opciones = item.opciones.map { opcion ->
                    EncuestaItemRespuesta(opcion.id, opcion.descripcion)
                }
                // Every item starts paired with a null answer; because toMap keys by EncuestaItem,
                // an item equal to an earlier one replaces it, and the later one wins.
                Pair<EncuestaItem, EncuestaItemRespuesta?>(
                    EncuestaItem(
                        item.id,
                        item.texto,
                        item.paraNoResuelto,
                        item.paraResuelto,
                        opciones
                    ), null
                )
            }
            .toList()
            .map { it.toMap() }
            .map { items ->
                Satisfaccion(
                    encuestaId!!,
                    incidenteServerId,
                    null,
                    descripcionEncuesta.toString(),
                    null,
                    tematicaDescripcion.toString(),
                    items
                )
            }
    }

    override fun saveSatisfaccion(
        idCiudadano: Long,
        encuestaId: Long,
        incidentServerId: Long,
        resuelto: Boolean,
        puntaje: Long?,
        observaciones: String?,
        respuestaItems: Map<EncuestaItem, EncuestaItemRespuesta>,
    ): Completable {

        // Each answered item becomes a RespuestasItem holding the item id, an empty text and the
        // chosen option id.
        val responedioItems =
            respuestaItems.toList().map { (encuestaItem, respuesta) ->
                SatisfaccionRespuestaSendDTO.RespuestasItem(
                    encuestaItem.id,
                    "",
                    respuesta.id
                )
            }

        val values = SatisfaccionRespuestaSendDTO(
            idCiudadano,
            encuestaId,
            incidentServerId,
            observaciones, puntaje, responedioItems, resuelto
        )

        return satisfaccionApiInterface.responderEncuesta(values)
            .flatMapCompletable {
                // The reply's exceptionMessage is used only when its exception field is non-empty;
                // any other reply completes normally.
                if (it.exception.isNotEmpty()) Completable.error(UiException(it.exceptionMessage))
                else Completable.complete()
            }
    }
}
