/*
 * Sends a suggestion to the server; a ServerException comes back as Left and the server's
 * RequestResponse as Right.
 */
package com.alvavik.data.source

import arrow.core.Either
import com.alvavik.domain.model.Sugerencia
import com.example.core.errors.ServerException
import com.example.core.utils.RequestResponse
import io.reactivex.Single

interface SuggestionRemoteSource {
    fun createSuggestion(suggestion: Sugerencia): Single<Either<ServerException, RequestResponse<Long>>>
}
