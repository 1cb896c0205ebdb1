/*
 * Maps identifier types between the domain model and their stored entity, deferring each DAO read
 * or write until the returned Maybe or Completable is subscribed.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.IdentificadorTipo
import com.example.incidentes.repository.entitiy.IdentificadorTipoEntity
import com.example.incidentes.repository.entitiy.IdentificadorTipoEntityDao
import io.reactivex.Completable
import io.reactivex.Maybe

class IdentificadorTipoLocalDataSourceImpl(
    private val identificadorTipoEntityDao: IdentificadorTipoEntityDao
) : IdentificadorTipoLocalDataSource {
    override fun getTipoIdentificadorById(tipoIdentificadorId: Long): Maybe<IdentificadorTipo> {
        // A null from the DAO makes the Maybe complete empty; the incident type id is carried
        // across unchanged.
        return Maybe.fromCallable { identificadorTipoEntityDao.load(tipoIdentificadorId) }.map {
            IdentificadorTipo(it.id,
                it.descripcion,
                it.incidentTypeId)
        }
    }

    override fun saveTipoIdentificador(identificadorTipo: IdentificadorTipo): Completable {
        val identificadorTipoEntity = IdentificadorTipoEntity(
            identificadorTipo.id,
            identificadorTipo.descripcion,
            identificadorTipo.incidentTypeId
        )
        // The write's return value is ignored; a DAO exception surfaces as the Completable's
        // error.
        return Completable.fromCallable { identificadorTipoEntityDao.insertOrReplace(identificadorTipoEntity) }
    }
}
