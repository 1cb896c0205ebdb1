/*
 * Contract exposing logout as a Completable, plus an Observable stream of LogoutEvent signals.
 */
package com.example.core.domain.usecase

import io.reactivex.Completable
import io.reactivex.Observable

interface LogoutUsecase {
    fun call(): Completable
    fun listenLogoutEventButDontExecuteit(): Observable<LogoutEvent>
    object LogoutEvent
}
