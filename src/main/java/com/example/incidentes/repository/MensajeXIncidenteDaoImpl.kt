/*
 * Wraps the entity DAO's synchronous calls in Rx types. Each query or write runs lazily, when the
 * returned stream is subscribed.
 */
package com.example.incidentes.repository

import com.example.incidentes.repository.entitiy.MensajeXIncidenteEntity
import com.example.incidentes.repository.entitiy.MensajeXIncidenteEntityDao

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class MensajeXIncidenteDaoImpl(private val dao: MensajeXIncidenteEntityDao) : MensajeXIncidenteDao {

    /**
     * A null from load yields an empty Maybe rather than an error.
     */
    override fun getMessage(localId: Long): Maybe<MensajeXIncidenteEntity> =
        Maybe.fromCallable { dao.load(localId) }

    override fun getAll(): Observable<MensajeXIncidenteEntity> =
        Observable.defer { Observable.fromIterable(dao.loadAll()) }

    override fun getMessageByServerId(serverId: Long): Maybe<MensajeXIncidenteEntity> =
         Maybe.fromCallable { dao.queryBuilder().where(MensajeXIncidenteEntityDao.Properties.ServerId.eq(serverId)).unique() }

    override fun insert(mje: MensajeXIncidenteEntity): Single<Long> = Single.fromCallable { dao.insert(mje) }

    override fun update(mje: MensajeXIncidenteEntity): Single<Long> =
        Single.fromCallable {
            dao.update(mje)
            // The update result is the entity's own id, matching insert's Single<Long> shape.
            mje.id
        }
}
