/*
 * Supplies RxJava schedulers for background I/O work and UI-thread delivery.
 */
package com.example.core

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
