/*
 * Queues the one-time SugerenciaSenderWorker job, held back until there is a network connection.
 */
package com.alvavik.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class SugerenciaSenderStarter {

    /**
     * Queues the sending of the pending suggestions for when the device is online.
     */
    fun startOnNetworkConnected(context: Context) {
        // WorkManager waits for a CONNECTED network before it starts the worker.
        val request = OneTimeWorkRequest.Builder(SugerenciaSenderWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // Unique by name with REPLACE: a second call while a job is pending cancels that job and
        // queues the new request.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    companion object {
        /**
         * The unique-work key; a different name would let an old job and a new one be queued side
         * by side.
         */
        private const val WORK_NAME = "SugerenciaSender"
    }
}
