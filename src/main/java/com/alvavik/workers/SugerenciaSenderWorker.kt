package com.alvavik.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The WorkManager job SugerenciaSenderStarter queues: sends the pending suggestions, and is retried
 * later if one could not be sent.
 */
class SugerenciaSenderWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {
    private val sugerenciaSender: SugerenciaSender by inject()

    override fun doWork(): Result =
        try {
            sugerenciaSender.sendPendingSuggestions().blockingAwait()
            Result.success()
        } catch (e: RuntimeException) {
            Timber.w(e, "No se pudieron enviar las sugerencias pendientes")
            Result.retry()
        }
}
