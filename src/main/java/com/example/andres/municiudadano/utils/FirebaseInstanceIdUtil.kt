/*
 * Wraps the Firebase Messaging token task in an RxJava Single that emits the token on success or
 * the task's exception on failure.
 */
package com.example.andres.municiudadano.utils

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single

object FirebaseInstanceIdUtil {

    fun getToken(): Single<String> = Single.create { emitter ->
        FirebaseMessaging.getInstance().token
                .addOnSuccessListener { emitter.onSuccess(it) }
                .addOnFailureListener { emitter.onError(it) }
    }

}
