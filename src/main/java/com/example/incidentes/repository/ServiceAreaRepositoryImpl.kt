/*
 * Serves service areas from a local table, refilling it from the remote API when forced or when
 * the table is empty. A remote refresh fetches the list, deletes every stored row, saves the
 * fetched ones and rereads the table, so results are always built from stored rows.
 * getServiceAreaById falls back to that refresh for an id that is not stored. The public reads and
 * the save are moved to the io scheduler.
 */
package com.example.incidentes.repository

import com.example.core.errors.CacheException
import com.example.core.errors.UiException
import com.example.incidentes.IncidentesApp
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.repository.dto.ServiceAreaDTO
import com.example.incidentes.repository.entitiy.ServiceAreaEntity
import com.example.incidentes.repository.entitiy.ServiceAreaEntityDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

class ServiceAreaRepositoryImpl(
    private val municipio: Municipio,
    private val serviceAreaEntityDao: ServiceAreaEntityDao,
    private val serviceAreaApiInterface: ServiceAreaApiInterface
) : ServiceAreaRepository {

    override fun getServiceAreas(forceRemote: Boolean): Observable<ServiceArea> {

        // Deferred so the API call and table rewrite happen only when the local read comes back
        // empty; deleting before saving drops rows the server no longer returns.
        val freshServiceAreas: Single<List<ServiceAreaEntity>> = Single.defer {
            getServerServiceAreas()
                .toList()
                .flatMapCompletable {
                    deleteAllServiceAreas()
                        .andThen(saveServiceAreas(it))
                }
                .andThen(
                    Single.fromCallable {
                        serviceAreaEntityDao.loadAll()
                    }
                )
        }

        val localServiceAreas: Maybe<List<ServiceAreaEntity>> = Maybe.fromCallable {

            when {
                // Returning null makes the Maybe complete empty, which is what routes the chain to
                // the remote refresh; an empty table is treated the same way.
                forceRemote -> null
                else -> {
                    val serviceAreaList = serviceAreaEntityDao.loadAll()
                    when {
                        serviceAreaList.isEmpty() -> null
                        else -> serviceAreaList
                    }
                }
            }
        }

        // If the refresh fails, its error is swallowed and the rows from a loadAll run when this
        // method was called are emitted instead, possibly none.
        return localServiceAreas
            .switchIfEmpty(freshServiceAreas.onErrorResumeNext(Single.just(serviceAreaEntityDao.loadAll())))
            .flatMapObservable {
                Observable.fromIterable(it)
            }
            .map {
                fromEntity(it)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Example: id 7 missing locally leaves the Maybe empty, forces a remote refresh and keeps the
     * first area whose id is 7; if none matches, firstOrError's NoSuchElementException becomes a
     * CacheException, while other errors pass through unchanged.
     */
    override fun getServiceAreaById(id: Long): Single<ServiceArea> =
        Maybe.fromCallable {
            serviceAreaEntityDao.load(id)
        }
            .map {
                fromEntity(it)
            }
            .switchIfEmpty(getServiceAreas(true)
                .filter { serviceArea -> serviceArea.id == id }
                .firstOrError())
            .onErrorResumeNext {
                when (it) {
                    is NoSuchElementException -> Single.error(CacheException("Service Area $id no existe en BD local"))
                    else -> Single.error(it)
                }
            }
            .subscribeOn(Schedulers.io())


    private fun getServerServiceAreas(): Observable<ServiceArea> = serviceAreaApiInterface
        .getServiceAreas(IncidentesApp.tokenDeMunicipio)
        .flatMapObservable { serviceAreaResponse ->
            when {
                // A non-empty exceptionMessage marks a server-side failure and becomes a
                // UiException with that text, and any items in result are then ignored.
                serviceAreaResponse.exceptionMessage.isNotEmpty() ->
                    Observable.error<ServiceAreaDTO>(UiException(serviceAreaResponse.exceptionMessage))
                else ->
                    Observable.fromIterable<ServiceAreaDTO>(serviceAreaResponse.result)
            }
        }
        .map { serviceAreaDTO ->
            ServiceArea(serviceAreaDTO.areaId, serviceAreaDTO.areaDescripcion)
        }
        .subscribeOn(Schedulers.io())

    /**
     * Collects all entities into one list so the DAO writes them in a single insert-or-replace
     * call, overwriting rows that share an id.
     */
    override fun saveServiceAreas(lista: List<ServiceArea>): Completable = Observable
        .fromIterable(lista)
        .map {
            toEntity(it)
        }
        .toList()
        .flatMapCompletable {
            Completable.fromCallable {
                serviceAreaEntityDao.insertOrReplaceInTx(it)
            }
        }
        .subscribeOn(Schedulers.io())

    override fun deleteAllServiceAreas(): Completable = Completable.fromCallable {
        serviceAreaEntityDao.deleteAll()
    }

    private fun fromEntity(entity: ServiceAreaEntity): ServiceArea {
        return ServiceArea(entity.id, entity.descripcion)
    }

    private fun toEntity(model: ServiceArea): ServiceAreaEntity {
        return ServiceAreaEntity(model.id, model.descripcion)
    }

}
