/*
 * Logs the citizen out by clearing remote and local session state in a fixed order, then tells
 * listeners about it. call() builds one Completable chain that runs these steps: delete the
 * Firebase token if a citizen is stored, delete the session token, wipe every greenDAO table, log
 * out the modules, and remove the stored citizen id. The shared PublishSubject emits a LogoutEvent
 * only after the whole chain completes. Subscribers from listenLogoutEventButDontExecuteit receive
 * only events published after they subscribe.
 */
package com.alvavik.domain.usecase

import android.content.SharedPreferences

import com.example.andres.municiudadano.flavors.MuniModulesImpl
import com.example.andres.municiudadano.model.DaoSession
import com.example.core.domain.usecase.LogoutUsecase
import com.alvavik.data.source.CiudadanoLocalSource
import com.alvavik.data.source.SessionTokenLocalSource
import com.alvavik.domain.repository.FirebaseTokenRepository

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class LogoutUsecaseImpl(
    private val sessionTokenLocalSource: SessionTokenLocalSource,
    private val firebaseTokenRepository: FirebaseTokenRepository,
    private val ciudadanoLocalSource: CiudadanoLocalSource,
    private val sharedPreferences: SharedPreferences,
    private val daoSession: DaoSession
) : LogoutUsecase {

    /**
     * Shared by call() and the listener method; a PublishSubject does not replay, so a subscriber
     * arriving after a logout never sees that event.
     */
    private val publisher: PublishSubject<LogoutUsecase.LogoutEvent> = PublishSubject.create()

    /**
     * Wraps the subject with logging side effects only; subscribing here never triggers call().
     */
    override fun listenLogoutEventButDontExecuteit(): Observable<LogoutUsecase.LogoutEvent> =
        publisher
            .doOnSubscribe { Timber.d("Se suscribio alguien") }
            .doOnEach { Timber.d("Paso algo $it") }
            .doOnDispose { Timber.d("Disposed") }

    override fun call(): Completable {

        // fromCallable defers the deletion until the chain reaches this step, so it runs on the io
        // scheduler and only if the earlier steps succeeded.
        val eliminarTodasLasDaosGreenDao = Completable.fromCallable {
            daoSession.allDaos.forEach { dao -> dao.deleteAll() }
        }

        val logoutModulos = Completable.fromCallable {
            MuniModulesImpl.logout()
        }

        val clearIdCiudadano = Completable.fromCallable {
            // commit() writes synchronously and returns false on failure; turning false into an
            // exception fails the chain, so no LogoutEvent is published.
            if (!sharedPreferences
                    .edit()
                    .remove("ID_CIUDADANO")
                    .commit()
            ) {
                throw IllegalStateException("No se pudo borrar ID_CIUDADNO sp")
            }
        }

        // The remote token is deleted only when a citizen is stored locally; with no citizen this
        // step completes at once.
        val borrarFBToken = ciudadanoLocalSource
            .getCiudadano()
            .flatMapCompletable {
                if (it.isPresent) {
                    firebaseTokenRepository.deleteFirebaseToken()
                } else {
                    Completable.complete()
                }
            }
            .onErrorComplete {
                Timber.w(it, "Borrar FB token no pudo completarse. Continuo igual.")
                true
            }

        // The steps run strictly in sequence; an error in any later step skips the remaining steps
        // and the event.
        return borrarFBToken
            .andThen(sessionTokenLocalSource.deleteSessionToken())
            .andThen(eliminarTodasLasDaosGreenDao)
            .andThen(logoutModulos)
            .andThen(clearIdCiudadano)
            .doOnComplete { publisher.onNext(LogoutUsecase.LogoutEvent) }
            .subscribeOn(Schedulers.io()
            )
    }


}
