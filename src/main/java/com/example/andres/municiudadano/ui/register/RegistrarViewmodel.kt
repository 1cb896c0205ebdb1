/*
 * Keeps the registration form fields and a resend countdown in a SavedStateHandle so they survive
 * process recreation. sendVerificationEmail restarts the countdown, then passes the fields to
 * EmailVerificationService and returns its Single for the caller to subscribe to. The countdown
 * ticks once per second through an Rx interval held in a CompositeDisposable, which is cleared on
 * each restart and in onCleared.
 */
package com.example.andres.municiudadano.ui.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import arrow.core.Either

import com.example.andres.municiudadano.conectividad.emailverification.EmailVerificationService

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlin.Unit

import timber.log.Timber

class RegistrarViewmodel(private val state: SavedStateHandle) : ViewModel() {

    private val composite = CompositeDisposable()
    private val emailVerificationService = EmailVerificationService()
    /**
     * The setter writes to the handle, and the getter reads only from the handle, so the handle
     * decides the value seen. The same holds for the fields below.
     */
    var email: String? = null
        set(value) {
            state["email"] = value
            field = value
        }
        get() = state["email"]
    var password: String? = null
        set(value) {
            state["password"] = value
            field = value
        }
        get() = state["password"]
    var telefono: Long? = null
        set(value) {
            state["telefono"] = value
            field = value
        }
        get() = state["telefono"]
    var dni: String? = null
        set(value) {
            state["dni"] = value
            field = value
        }
        get() = state["dni"]
    var apellido: String? = null
        set(value) {
            state["apellido"] = value
            field = value
        }
        get() = state["apellido"]
    var nombre: String? = null
        set(value) {
            state["nombre"] = value
            field = value
        }
        get() = state["nombre"]
    /**
     * Stored in the handle under "countdown", so a recreated ViewModel sees the last posted value.
     * The default of 0 means that no countdown is running.
     */
    val countdown: LiveData<Long> = state.getLiveData("countdown", 0L)

    init {
        if (countdown.value != 0L) {
            // Si hay un countdown guardado, continuarlo
            startCountdown()
        }
    }

    private fun startCountdown() {
        val countdownLiveData = countdown as MutableLiveData
        // Cada vez que me llaman... dejo de esperar a otro countdown
        composite.clear()

        // Si se recrea el VM, usa el valor anterior en vez de 15
        val length = if (countdown.value == 0L) 15L else countdown.value!!
        Observable.interval(1, TimeUnit.SECONDS)
            .take(length)
            .map { length - it }
            .subscribeBy(
                onError = { Timber.w(it) },
                onNext = { countdownLiveData.postValue(it) },
                onComplete = { countdownLiveData.postValue(0) }
            ).addTo(composite)
    }

    fun sendVerificationEmail(): Single<Either<EmailVerificationService.EmailError, Unit>> {
        startCountdown()
        // The non-null assertions throw if any of these fields was not set before this call.
        return emailVerificationService.registerWithEmailVerification(
            apellido = apellido!!,
            nombre = nombre!!,
            dni = dni.toString(),
            telefono = telefono.toString(),
            email = email!!,
            password = password!!
        )
    }

    override fun onCleared() {
        super.onCleared()
        composite.clear()
    }
}
