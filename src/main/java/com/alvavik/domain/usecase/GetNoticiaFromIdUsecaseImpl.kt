/*
 * Fetches one MuniNoticia by id by delegating straight to MuniNoticiaRepository, with no checks or
 * mapping; errors pass through the Single unchanged.
 */
package com.alvavik.domain.usecase

import com.alvavik.domain.model.MuniNoticia
import com.alvavik.domain.repository.MuniNoticiaRepository
import io.reactivex.Single

class GetNoticiaFromIdUsecaseImpl(private val muniNoticiaRepository: MuniNoticiaRepository) :
    GetNoticiaFromIdUsecase {
    override fun call(id: Long): Single<MuniNoticia> {
        return muniNoticiaRepository.getNoticiaFromId(id)
    }
}
