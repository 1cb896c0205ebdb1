/*
 * Retrofit endpoint that loads one news item by id as a NoticiaDTO, through GET noticias/{id}.
 */
package com.alvavik.data.source

import com.alvavik.data.source.dto.noticia.NoticiaDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface MuniNoticiaApiInterface {
    @GET("noticias/{id}")
    fun loadNotification(@Path("id") id: Long): Single<NoticiaDTO>
}
