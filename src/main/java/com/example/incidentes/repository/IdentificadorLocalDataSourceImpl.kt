/*
 * Converts between the domain Identificador and its stored entity and wraps each DAO call in a
 * lazy Rx source, so storage is touched only when the returned Maybe or Completable is subscribed.
 */
package com.example.incidentes.repository

import com.example.core.LatLng
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.repository.entitiy.IdentificadorEntity
import com.example.incidentes.repository.entitiy.IdentificadorEntityDao
import io.reactivex.Completable
import io.reactivex.Maybe

class IdentificadorLocalDataSourceImpl(
    private val identificadorEntityDao: IdentificadorEntityDao
) : IdentificadorLocalDataSource {
    override fun getIdentificadorById(identificadorId: Long): Maybe<Identificador> {
        // If the DAO returns null for an unknown id, Maybe.fromCallable completes empty and this
        // mapping is skipped.
        return Maybe.fromCallable { identificadorEntityDao.load(identificadorId) }.map {
            Identificador(
                it.id,
                it.descripcion,
                it.direccion,
                it.idIdentificadorTipo,
                LatLng(it.latitud, it.longitud)
            )
        }
    }

    override fun saveIdentificador(identificador: Identificador): Completable {
        // The position is split into separate latitude and longitude columns, which the read path
        // reassembles into a LatLng.
        val identificadorEntity = IdentificadorEntity(
                identificador.id,
                identificador.descripcion,
                identificador.direccion,
                identificador.idIdentificadorTipo,
                identificador.position.latitude,
                identificador.position.longitude)
        // The DAO call runs on subscription; its return value is discarded and any exception
        // becomes the Completable's error.
        return Completable.fromCallable { identificadorEntityDao.insertOrReplace(identificadorEntity) }
    }

    override fun deleteAllIdentificadores(): Completable {
        return Completable.fromCallable { identificadorEntityDao.deleteAll() }
    }
}
