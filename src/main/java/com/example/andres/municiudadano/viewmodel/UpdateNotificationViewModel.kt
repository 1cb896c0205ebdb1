/*
 * Updates pending notifications through a use case and reports progress as a single-shot LiveData
 * state. actualizar stores the list and keeps only notifications that are not loaded, have a local
 * id and data, and carry an id_noticia of zero or more. It then merges one use case call per
 * remaining notification. The state moves from INITIAL to LOADING as calls start, then to END when
 * all of them finish or any one fails. Subscriptions are held in a CompositeDisposable that is
 * cleared in onCleared.
 */
package com.example.andres.municiudadano.viewmodel

import androidx.lifecycle.ViewModel
import com.example.andres.municiudadano.utils.SingleLiveEvent
import com.example.notification.domain.model.Notification
import com.alvavik.domain.usecase.UpdateNotificationUsecase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class UpdateNotificationViewModel(private val updateNotificationUsecase: UpdateNotificationUsecase): ViewModel() {
    private val composite = CompositeDisposable()
    val state : SingleLiveEvent<UpdateNotificationViewModelState> = SingleLiveEvent<UpdateNotificationViewModelState>().default(UpdateNotificationViewModelState.INITIAL)
    private var notificationsLocal: List<Notification>? = null

    // Sets the initial value of the event and returns it
    fun <T> SingleLiveEvent<T>.default(initialValue: T): SingleLiveEvent<T> {
        this.value = initialValue
        return this
    }

    fun actualizar(newNotifications: List<Notification>) {
        notificationsLocal = newNotifications
        Observable.fromIterable(newNotifications)
            .filter { it.localId != null && it.data != null }
            .filter { !it.isLoaded }
            .filter { (it.data!!["id_noticia"]?.toLong() ?: -1) > -1 }
            .flatMapMaybe {
                // postValue is used because this lambda may run off the main thread.
                state.postValue(UpdateNotificationViewModelState.LOADING)
                updateNotificationUsecase.call(it.data!!["id_noticia"]!!.toLong(),it.localId!!)
            }
            .ignoreElements()
            .subscribeBy(onError = {
                state.postValue(UpdateNotificationViewModelState.END)
                Timber.w(it, "Falló la actualiación del módulo notif")
            }, onComplete = {
                state.postValue(UpdateNotificationViewModelState.END)
                Timber.d("Se actualizaron las notificaciones")
            })
            .addTo(composite)
    }

    override fun onCleared() {
        super.onCleared()
        composite.clear()
    }

    enum class UpdateNotificationViewModelState {
        INITIAL,
        LOADING,
        END
    }

}
