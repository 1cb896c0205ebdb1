/*
 * Sends the pending suggestions one by one and fails at the first one that comes back as Left.
 */
package com.alvavik.workers

import com.alvavik.domain.repository.SuggestionRepository
import io.reactivex.Completable

class SugerenciaSenderImpl(private val suggestionRepository: SuggestionRepository) : SugerenciaSender {

    /**
     * concatMap keeps the sends one at a time and in order; a Left RepositoryException becomes the
     * error, so the suggestions after it are not sent.
     */
    override fun sendPendingSuggestions(): Completable =
        suggestionRepository.getSuggestionsNotSent()
            .concatMapSingle { suggestionRepository.createSuggestion(it) }
            .concatMapCompletable { sent ->
                sent.fold({ Completable.error(it) }, { Completable.complete() })
            }
}
