/*
 * Finds a service area by id and returns its incident types as one list. It first refreshes the
 * service areas while also refreshing all incident types. It falls back to a direct lookup by id
 * when there is no connectivity. Any other failure is logged and turned into
 * Left(SERVICE_AREA_NO_ENCONTRADA).
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.core.errors.NoConnectivityException
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.repository.IncidentTypeRepository
import com.example.incidentes.repository.ServiceAreaRepository
import io.reactivex.Single
import timber.log.Timber

class GetTipoInicidentesForServiceAreaIdUsecaseImpl(
  private val incidentTypeRepository: IncidentTypeRepository,
  private val serviceAreaRepository: ServiceAreaRepository
) : GetTipoInicidentesForServiceAreaIdUsecase {

  override fun call(serviceAreaId: Long):
      Single<Either<GetTipoInicidentesForServiceAreaIdUsecase.UsecaseError, List<IncidentType>>> {

    // ignoreElements keeps only the completion or error of the incident-type refresh, so only its
    // errors reach the filter stage. If no emitted area matches the id, firstOrError fails, and
    // that failure reaches onErrorReturn below.
    return serviceAreaRepository.getServiceAreas(true)
        .mergeWith(incidentTypeRepository.getAllTiposIncidentes(true)
            .ignoreElements())
        .filter { it.id == serviceAreaId }
        .firstOrError()
        // Without connectivity, fall back to looking the service area up by id
        .onErrorResumeNext { error: Throwable ->
          if (error is NoConnectivityException) {
            serviceAreaRepository.getServiceAreaById(serviceAreaId)
          } else {
            // Rethrowing sends the error on to onErrorReturn. Failures of the offline lookup reach
            // it too.
            throw error
          }
        }
        .map<Either<GetTipoInicidentesForServiceAreaIdUsecase.UsecaseError, ServiceArea>> { Either.Right(it) }
        .onErrorReturn {
          Timber.e(it)
          Either.Left(GetTipoInicidentesForServiceAreaIdUsecase.UsecaseError.SERVICE_AREA_NO_ENCONTRADA)
        }
        .flatMap { eitherServiceArea ->
          if (eitherServiceArea is Either.Right)
            // For a found area, its types are collected into one list, and an area with no types
            // gives Right of an empty list. A Left is passed on unchanged, and the cast only
            // narrows its type.
            incidentTypeRepository.getTipoIncidenteByServiceArea(eitherServiceArea.value)
                .toList()
                .map {
                  Either.Right(it)
                }
          else Single.just((eitherServiceArea as Either.Left<GetTipoInicidentesForServiceAreaIdUsecase.UsecaseError>))
        }
  }

}
