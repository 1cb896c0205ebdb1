/*
 * Stores and reads suggestions through a local DAO, converting domain Sugerencia objects with
 * sugerenciaToSuggestion before each write and exposing rows as Rx streams that emit one
 * Suggestion per row.
 */
package com.alvavik.data.source

import arrow.core.Either
import com.example.andres.municiudadano.model.Suggestion
import com.example.andres.municiudadano.model.SuggestionDao
import com.example.core.SchedulerProvider
import com.example.core.errors.CacheException
import com.alvavik.data.utils.sugerenciaToSuggestion
import com.alvavik.domain.model.Sugerencia
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SuggestionLocalSourceImpl(
    private val suggestionDao: SuggestionDao,
    private val schedulerProvider: SchedulerProvider
): SuggestionLocalSource {

    /**
     * The insert runs right away on the caller's thread, not on subscription; a thrown exception
     * becomes a Left CacheException, otherwise Right carries the DAO's returned value.
     */
    override fun saveSuggestion(sugerencia: Sugerencia): Single<Either<CacheException, Long>> {
        val suggestion = sugerenciaToSuggestion(sugerencia)

        return try{
            Single.just(Either.Right(suggestionDao.insertOrReplace(suggestion)))
        } catch (e: Exception){
            Single.just(Either.Left(CacheException(e.message.toString(), e)))
        }
    }

    override fun updateSuggestion(sugerencia: Sugerencia): Completable {
        val suggestion = sugerenciaToSuggestion(sugerencia)
        // Runs the update only on subscription, on the provider's io scheduler; a failure reaches
        // subscribers as onError.
        return Completable
                .fromCallable {
                    suggestionDao.update(
                            suggestion
                    )
                }
                .subscribeOn(schedulerProvider.io())
    }

    override fun getAll(): Observable<Suggestion>
        = Single.fromCallable {
            suggestionDao.loadAll()
        }
        .flatMapObservable {
            Observable.fromIterable(it)
        }

    override fun getUnsentSuggestions(): Observable<Suggestion>
        = Observable.defer {
            suggestionDao.queryBuilder()
                    .where(SuggestionDao.Properties.ServerId.isNull())
                    .list()
                    .let{
                        Observable.fromIterable(it)
                    }
        }.subscribeOn(Schedulers.io())
}
