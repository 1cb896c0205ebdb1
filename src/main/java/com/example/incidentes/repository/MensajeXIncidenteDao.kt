/*
 * Declares stored-entity access for incident messages through RxJava types: Maybe for single
 * lookups, Observable for all rows, and Single<Long> for insert and update.
 */
package com.example.incidentes.repository

import com.example.incidentes.repository.entitiy.MensajeXIncidenteEntity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface MensajeXIncidenteDao {
    fun getMessage(localId: Long): Maybe<MensajeXIncidenteEntity>
    fun getAll(): Observable<MensajeXIncidenteEntity>
    fun getMessageByServerId(serverId: Long): Maybe<MensajeXIncidenteEntity>
    fun insert(mje: MensajeXIncidenteEntity): Single<Long>
    fun update(mje: MensajeXIncidenteEntity): Single<Long>
}
