package com.alvavik.workers

import io.reactivex.Completable

/**
 * Sends the suggestions that were saved on the device but did not reach the server.
 */
interface SugerenciaSender {
    /**
     * Completes when every pending suggestion was sent; fails if one could not be.
     */
    fun sendPendingSuggestions(): Completable
}
