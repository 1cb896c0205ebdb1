/*
 * Device store of suggestions: saving a domain Sugerencia yields a Long or a CacheException,
 * updating only completes, and reads stream stored Suggestion records, either all of them or only
 * the unsent ones.
 */
package com.alvavik.data.source

import arrow.core.Either
import com.alvavik.domain.model.Sugerencia
import com.example.andres.municiudadano.model.Suggestion
import com.example.core.errors.CacheException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SuggestionLocalSource {
    fun saveSuggestion(sugerencia: Sugerencia): Single<Either<CacheException, Long>>
    fun updateSuggestion(sugerencia: Sugerencia): Completable
    fun getAll(): Observable<Suggestion>
    fun getUnsentSuggestions(): Observable<Suggestion>
}
