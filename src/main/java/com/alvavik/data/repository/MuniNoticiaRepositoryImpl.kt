/*
 * Loads a news item by id from the local store, falling back to the remote source when it is not
 * stored there. A remote result is saved locally so later calls find it in the store.
 */
package com.alvavik.data.repository

import com.example.core.SchedulerProvider
import com.alvavik.data.source.MuniNoticiaLocalSource
import com.alvavik.data.source.MuniNoticiaRemoteSource
import com.alvavik.domain.model.MuniNoticia
import com.alvavik.domain.repository.MuniNoticiaRepository
import io.reactivex.Single
import timber.log.Timber

class MuniNoticiaRepositoryImpl(
    private val muniNoticiaLocalSource: MuniNoticiaLocalSource,
    private val muniNoticiaRemoteSource: MuniNoticiaRemoteSource,
    private val schedulerProvider: SchedulerProvider
) : MuniNoticiaRepository {

    override fun getNoticiaFromId(id: Long): Single<MuniNoticia> {
        return muniNoticiaLocalSource.getNoticiaById(id).flatMap { possibleNoticia ->
            if (possibleNoticia.isPresent) {
                Single.just(possibleNoticia.get())
            } else {
                fetchRemoteAndSaveItLocalyAndReturnit(id)
            }
        }.subscribeOn(schedulerProvider.io())
    }

    /**
     * A remote failure still errors the Single. A failed local save is logged as a warning and
     * dropped, so the fetched item is still emitted.
     */
    private fun fetchRemoteAndSaveItLocalyAndReturnit(id: Long): Single<MuniNoticia> {
        return muniNoticiaRemoteSource.getNoticiaById(id)
            .flatMap { noticia ->
                muniNoticiaLocalSource.saveOrReplaceNoticia(
                    noticia
                ).onErrorReturn { t: Throwable ->
                    // Si falla el guardado local, igual devuelve la noticia remota
                    Timber.w(
                        t,
                        "Hubo un error guardando localmente la noticia"
                    )
                    noticia
                }
            }
    }
}
