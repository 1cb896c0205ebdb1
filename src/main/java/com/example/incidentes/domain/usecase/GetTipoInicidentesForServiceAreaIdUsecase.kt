/*
 * Gets a service area's incident types as one list, or a Left of SERVICE_AREA_NO_ENCONTRADA.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.IncidentType
import io.reactivex.Single

interface GetTipoInicidentesForServiceAreaIdUsecase {
  enum class UsecaseError { SERVICE_AREA_NO_ENCONTRADA }

  fun call(serviceAreaId: Long): Single<Either<UsecaseError, List<IncidentType>>>
}
