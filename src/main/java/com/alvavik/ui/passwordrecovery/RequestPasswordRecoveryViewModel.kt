/*
 * Runs the password-recovery request: requestPassword picks which identifier to send, and
 * requestPasswordApi subscribes to the use case and maps its outcome onto the sealed state
 * published through state. state is exposed read-only but backed by a MutableLiveData, which each
 * method casts back to before writing. Each call clears the CompositeDisposable, so only the
 * latest request is tracked; onCleared clears it too.
 */
package com.alvavik.ui.passwordrecovery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import arrow.core.Either

import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.RequestPasswordRecoveryUsecase

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.koin.core.component.KoinComponent

import timber.log.Timber

class RequestPasswordRecoveryViewModel (private val requestPasswordRecoveryUsecase: RequestPasswordRecoveryUsecase) : ViewModel(), KoinComponent {
    private val composite = CompositeDisposable()
    /**
     * Starts as a single space and is replaced with the use case's success value just before
     * CargaExitosa is posted.
     */
    var dniOrEmail: String = " "
        private set
    val state: LiveData<RequestPasswordRecoveryState> =MutableLiveData<RequestPasswordRecoveryState>(RequestPasswordRecoveryState.Inicial)

    fun requestPassword(email: Ciudadano.Email?, dni: Ciudadano.DNI?) {
        state as MutableLiveData<RequestPasswordRecoveryState>
        // Disposing any request still in flight keeps a stale response from posting over the new
        // one.
        composite.clear()
        if (email == null && dni == null) {
            state.value = RequestPasswordRecoveryState.DatoInvalido
        } else {
            // Email wins when both are valid; dni!! cannot fail here because the branch above
            // already handled the case where both are null.
            val eitherSend = if (email == null) Either.Left(dni!!) else Either.Right(email)
            requestPasswordApi(eitherSend)
        }
    }

    private fun requestPasswordApi(eitherSend: Either<Ciudadano.DNI, Ciudadano.Email>) {
        state as MutableLiveData<RequestPasswordRecoveryState>
        // Set synchronously with value so loading shows before the request starts; the results use
        // postValue, which may be called from any thread.
        state.value = RequestPasswordRecoveryState.Cargando
        requestPasswordRecoveryUsecase.call(eitherSend).subscribeBy(
            onError = {
                Timber.e(it)
                state.postValue(RequestPasswordRecoveryState.ErrorAlSolicitarla(it))
            },
            onSuccess = {
                if (it is Either.Left && it.value == RequestPasswordRecoveryUsecase.RequestPasswordRecoveryUsecaseErrors.CUENTA_NO_ENCONTRADA) {
                    state.postValue(RequestPasswordRecoveryState.CargaErroneaDatoInvalido)
                } else if (it is Either.Right) {
                    dniOrEmail = it.value
                    state.postValue(RequestPasswordRecoveryState.CargaExitosa)
                }
            }
        ).addTo(composite)
    }

    override fun onCleared() {
        super.onCleared()
        composite.clear()
    }

    sealed class RequestPasswordRecoveryState {
        object Inicial : RequestPasswordRecoveryState()
        object DatoInvalido : RequestPasswordRecoveryState()
        object Cargando : RequestPasswordRecoveryState()
        class ErrorAlSolicitarla(val error: Throwable) : RequestPasswordRecoveryState()
        object CargaErroneaDatoInvalido : RequestPasswordRecoveryState()
        object CargaExitosa : RequestPasswordRecoveryState()
    }
}
