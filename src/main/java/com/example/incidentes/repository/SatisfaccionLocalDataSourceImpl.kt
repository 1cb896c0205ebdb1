/*
 * Stores one serialized Satisfaccion per incident in SharedPreferences, keyed by the incident's
 * server id, and reads it back through the converter. The existence check runs before the read, so
 * a missing key yields an empty Maybe rather than a null value.
 */
package com.example.incidentes.repository

import android.content.SharedPreferences

import com.example.incidentes.domain.model.satisfaccion.Satisfaccion

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class SatisfaccionLocalDataSourceImpl(
    private val sharedPreferences: SharedPreferences,
    private val satisfaccionConverter: SatisfaccionConverter
) : SatisfaccionLocalDataSource {

    /**
     * For example, id 42 gives the key incidentServerId_42.
     */
    private val sharedPreferenceKey: (Long) -> String = { "incidentServerId_$it" }


    override fun existeSatisfaccion(incidentServerId: Long): Single<Boolean> =
        Single.fromCallable {
            sharedPreferences.contains(sharedPreferenceKey(incidentServerId))
        }


    override fun saveSatisfaccion(satisfaccion: Satisfaccion): Single<Satisfaccion> =
        Completable.fromCallable {
            // commit writes synchronously, but its boolean result is ignored, so the saved object
            // is emitted whether or not the write succeeded.
            sharedPreferences.edit()
                .putString(
                    sharedPreferenceKey(satisfaccion.incidentServerId),
                    satisfaccionConverter.toString(
                        satisfaccion
                    )
                )
                .commit()
        }.andThen(Single.just(satisfaccion))


    override fun getSatisfaccionByIncidentId(incidentServerId: Long): Maybe<Satisfaccion> =
        existeSatisfaccion(incidentServerId)
            .flatMapMaybe { existe ->
                if (!existe) Maybe.empty<Satisfaccion>()
                else {
                    // This branch runs only when the key exists, and the !! assumes the stored
                    // value is a non-null string.
                    Maybe.fromCallable {
                        satisfaccionConverter.fromString(
                            sharedPreferences.getString(sharedPreferenceKey(incidentServerId), null)!!
                        )
                    }
                }
            }
}
