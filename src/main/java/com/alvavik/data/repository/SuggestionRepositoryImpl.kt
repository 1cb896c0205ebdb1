/*
 * Creates suggestions through a chain that first makes sure a local copy exists, then sends the
 * suggestion to the remote source, then updates the local row with both the server id and the
 * local id. Unsent suggestions are read from local storage and emitted one at a time as domain
 * objects. Sending can also be handed to a worker that starts once the network is connected.
 */
package com.alvavik.data.repository

import android.content.Context

import arrow.core.Either
import arrow.core.left

import com.example.core.SchedulerProvider
import com.example.core.errors.RepositoryException
import com.alvavik.data.source.SuggestionLocalSource
import com.alvavik.data.source.SuggestionRemoteSource
import com.alvavik.data.utils.suggestionToSugerencia
import com.alvavik.domain.model.Sugerencia
import com.alvavik.domain.repository.SuggestionRepository
import com.alvavik.workers.SugerenciaSenderStarter

import io.reactivex.Observable
import io.reactivex.Single

class SuggestionRepositoryImpl(
    private val suggestionRemoteSource: SuggestionRemoteSource,
    private val suggestionLocalSource: SuggestionLocalSource,
    private val schedulerProvider: SchedulerProvider
) : SuggestionRepository {

    /**
     * Only a suggestion with both ids set is rejected early; one with just one id set goes through
     * the full chain.
     */
    override fun createSuggestion(sugerencia: Sugerencia): Single<Either<RepositoryException, Boolean>> {
        // if ambos ids no son null significa que ya fue creado
        if(sugerencia.localId != null && sugerencia.serverId != null) {
            return Single.just(Either.Left(RepositoryException("Suggestion already added")))
        }

        // The captured variable must be assigned before the remote chain runs; the run block below
        // sets it either directly or after the local save.
        var localId = 0L
        // Because of defer, the remote call is not built until subscription, which on the
        // first-save path happens only inside the flatMap after saveSuggestion succeeds.
        return Single.defer { suggestionRemoteSource.createSuggestion(sugerencia) }
            .flatMap<Either<RepositoryException, Boolean>> { it.fold(
                    { Single.just(it.left()) },
                    {
                        // This links the local row to its server id, using it.result as the server
                        // id.
                        suggestionLocalSource.updateSuggestion(
                            sugerencia.copy(
                                serverId = it.result,
                                localId = localId
                            )
                        ).andThen(Single.just(Either.Right(true)))
                    }
                )
            }.subscribeOn(schedulerProvider.io())
            .run {
                // For example, if localId is null and saveSuggestion yields Right(7), localId
                // becomes 7, the remote call runs, and the update stores localId 7. A Left from
                // the save stops the chain before any remote call.
                if(sugerencia.localId == null) {
                    suggestionLocalSource.saveSuggestion(sugerencia)
                        .flatMap { local ->
                            local.fold(
                                { Single.just(it.left()) },
                                {
                                    localId = it
                                    this
                                }
                            )
                        }
                } else {
                    // The suggestion is already stored locally, so the save is skipped and its
                    // existing id is reused.
                    localId = sugerencia.localId
                    this
                }
            }
    }

    override fun getSuggestionsNotSent(): Observable<Sugerencia> {
        return suggestionLocalSource.getUnsentSuggestions()
            .map { suggestionToSugerencia(it) }
    }

    /**
     * A new starter is created on each call.
     */
    override fun enqueueWork(context: Context) {
        SugerenciaSenderStarter().startOnNetworkConnected(context)
    }
}
