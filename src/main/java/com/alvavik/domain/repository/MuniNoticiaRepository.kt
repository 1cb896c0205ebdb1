/*
 * Declares the lookup of a single MuniNoticia by id, delivered as a Single.
 */
package com.alvavik.domain.repository

import com.alvavik.domain.model.MuniNoticia
import io.reactivex.Single

interface MuniNoticiaRepository {
    fun getNoticiaFromId(id: Long): Single<MuniNoticia>
}
