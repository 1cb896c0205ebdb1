package com.alvavik.domain.repository

import android.content.Context
import arrow.core.Either
import com.alvavik.domain.model.Sugerencia
import com.example.core.errors.RepositoryException
import io.reactivex.Observable
import io.reactivex.Single

interface SuggestionRepository {
    fun createSuggestion(sugerencia: Sugerencia): Single<Either<RepositoryException, Boolean>>
    fun getSuggestionsNotSent(): Observable<Sugerencia>
    /**
     * Sends the suggestions not sent yet as soon as there is a network.
     */
    fun enqueueWork(context: Context)
}
