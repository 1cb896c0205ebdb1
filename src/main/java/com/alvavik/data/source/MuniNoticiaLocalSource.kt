/*
 * Device store of news items, written one at a time and read by id; an absent Optional means none
 * is stored.
 */
package com.alvavik.data.source

import com.alvavik.domain.model.MuniNoticia
import com.google.common.base.Optional
import io.reactivex.Single

interface MuniNoticiaLocalSource {
    fun saveOrReplaceNoticia(noticia: MuniNoticia): Single<MuniNoticia>
    fun getNoticiaById(id: Long): Single<Optional<MuniNoticia>>
}
