/*
 * Loads one news item by its id as a domain MuniNoticia.
 */
package com.alvavik.domain.usecase

import com.alvavik.domain.model.MuniNoticia
import io.reactivex.Single

interface GetNoticiaFromIdUsecase {
    fun call(id: Long): Single<MuniNoticia>
}
