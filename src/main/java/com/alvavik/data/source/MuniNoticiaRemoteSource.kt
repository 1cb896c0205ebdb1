/*
 * Fetches one news item from the server by id, as a domain MuniNoticia.
 */
package com.alvavik.data.source

import com.alvavik.domain.model.MuniNoticia
import io.reactivex.Single

interface MuniNoticiaRemoteSource {
    fun getNoticiaById(id: Long): Single<MuniNoticia>
}
