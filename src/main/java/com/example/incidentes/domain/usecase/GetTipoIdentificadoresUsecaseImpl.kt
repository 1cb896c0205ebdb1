/*
 * Streams every identifier type from the repository, subscribing to it on the IO scheduler.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.IdentificadorTipo
import com.example.incidentes.repository.IdentificadorTipoRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetTipoIdentificadoresUsecaseImpl(
  private val identificadorTipoRepository: IdentificadorTipoRepository
) : GetTipoIdentificadoresUsecase {

  override fun call(): Observable<IdentificadorTipo> {
    // subscribeOn asks for the repository stream to be subscribed on Schedulers.io(). It does not
    // set the thread on which callers observe results.
    return identificadorTipoRepository.getAllTipoIdentificadores()
        .subscribeOn(Schedulers.io())
  }
}
