/*
 * Supplies incident types from a local DAO cache and refills that cache from the server when
 * forced to or when the cache is empty. The server returns service areas, each holding its types,
 * and these are flattened into IncidentType values tagged with the area id. A refresh deletes
 * every cached row, inserts the fresh list and then rereads the table. If the refresh fails, a
 * list read from the table at call time is emitted instead. Lookups by id or by service area go
 * through getAllTiposIncidentes.
 */
package com.example.incidentes.repository

import com.example.core.errors.CacheException
import com.example.core.errors.UiException
import com.example.core.utils.RequestResponse
import com.example.incidentes.IncidentesApp
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.repository.dto.ServiceAreaDTO
import com.example.incidentes.repository.entitiy.IncidentTypeEntity
import com.example.incidentes.repository.entitiy.IncidentTypeEntityDao
import com.example.incidentes.repository.utils.ApiClient
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Header
import timber.log.Timber
import java.util.NoSuchElementException

class IncidentTypeRepositoryImpl(private val municipio: Municipio,
                                 private val incidentTypeEntityDao: IncidentTypeEntityDao) : IncidentTypeRepository {

    private val apiInterface = ApiClient.getApiClient(false).create(ApiInterface::class.java)

    override fun getAllTiposIncidentes(forceRemote: Boolean): Observable<IncidentType> {

        // Replaces the local cache with the server's types and returns the stored entities
        val fromServerSingle = Single.defer {
            // Because of defer, the network call and the cache wipe do not start until the Maybe
            // below completes empty.
            this.getServerIncidentTypes()
                .toList()
                .flatMapCompletable {
                    this.deleteAllTipoIncidentes().andThen(saveTipoIncidente(it))
                }.andThen(Single.fromCallable {
                    incidentTypeEntityDao.loadAll()
                })
        }

        return Maybe.fromCallable {
            // Returning null from fromCallable makes the Maybe complete empty, and an empty Maybe
            // routes to the server branch.
            if (forceRemote) return@fromCallable null
            val localTiposIncidentes = incidentTypeEntityDao.loadAll()
            if (localTiposIncidentes.isEmpty()) {
                return@fromCallable null
            }
            return@fromCallable localTiposIncidentes
        }
                .switchIfEmpty(fromServerSingle.onErrorResumeNext(Single.just(incidentTypeEntityDao.loadAll())))
                .flatMapObservable {
                    Observable.fromIterable(it)
                }.map {
                    fromEntity(it)
                }.subscribeOn(Schedulers.io())
    }

    override fun getTipoIncidenteByServiceArea(serviceArea: ServiceArea): Observable<IncidentType> {
        // This reads the cache first. Types with another serviceAreaId are dropped, so an area
        // with no types gives an empty stream.
        return this.getAllTiposIncidentes(false).filter { it.serviceAreaId == serviceArea.id }
    }

    override fun getTipoIncidenteById(id: Long): Single<IncidentType> {
        // A null from load(id) leaves the Maybe empty, which falls through to a forced server
        // refresh. firstOrError then raises NoSuchElementException if the id is still absent. That
        // error is turned into a CacheException, and any other error passes through unchanged.
        return Maybe.fromCallable {
            incidentTypeEntityDao.load(id)
        }.map { fromEntity(it) }
                .switchIfEmpty(this.getAllTiposIncidentes(true).filter { it.id == id }
                .firstOrError())
                .onErrorResumeNext {

                    if (it is NoSuchElementException) {
                        Single.error(CacheException("Tipo incidente  $id no existe en BD local"))
                    } else {
                        Single.error(it)
                    }
                }.subscribeOn(Schedulers.io())
    }

    override fun saveTipoIncidente(lista: List<IncidentType>): Completable {
        // The whole list is converted first so that one insertOrReplaceInTx call writes all rows
        // together.
        return Observable.fromIterable(lista).map {
            toEntity(it)
        }.toList().flatMapCompletable {
            Completable.fromCallable {
                incidentTypeEntityDao.insertOrReplaceInTx(it)
            }
        }.subscribeOn(Schedulers.io())
    }

    override fun deleteAllTipoIncidentes(): Completable {
        // This has no subscribeOn of its own. Inside getAllTiposIncidentes it runs on the io
        // thread of the enclosing chain.
        return Completable.fromCallable { incidentTypeEntityDao.deleteAll() }
    }

    private fun getServerIncidentTypes(): Observable<IncidentType> {
        return apiInterface.getAll(token = IncidentesApp.tokenDeMunicipio)
                .doOnSuccess {
                    Timber.i(it.toString())
                }.doOnError {
                    Timber.e(it)
                }
                .flatMapObservable { requestResponse ->
                    if (requestResponse.exceptionMessage.isNotEmpty()) {
                        // A non-empty exceptionMessage becomes a UiException carrying that text,
                        // and result is not read.
                        return@flatMapObservable Observable.error<ServiceAreaDTO>(UiException(requestResponse.exceptionMessage))
                    }
                    Observable.fromIterable(requestResponse.result)
                }.flatMap { areaServicio ->
                    Observable.fromIterable(areaServicio.tipos).map {
                        // The area id comes from the enclosing DTO. For example, an area with
                        // areaId 3 and two types gives two IncidentTypes with serviceAreaId 3.
                        IncidentType(it.id, areaServicio.areaId, it.descripcion)
                    }
                }.subscribeOn(Schedulers.io())
    }

    private fun fromEntity(entity: IncidentTypeEntity): IncidentType {
        return IncidentType(entity.id, entity.serviceAreaId, entity.descripcion)
    }

    private fun toEntity(model: IncidentType): IncidentTypeEntity {
        return IncidentTypeEntity(model.id, model.serviceAreaId, model.descripcion)
    }

    private interface ApiInterface {
        @GET("areasServicio/ciudadano")
        fun getAll(@Header("token") token: String) : Single<RequestResponse<List<ServiceAreaDTO>>>
    }
}
