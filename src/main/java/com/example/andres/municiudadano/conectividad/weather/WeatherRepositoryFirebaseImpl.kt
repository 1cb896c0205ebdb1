package com.example.andres.municiudadano.conectividad.weather

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * The town's current weather, kept at "weather" in the realtime database. The caller's disposables
 * end its subscription with its view.
 */
class WeatherRepositoryFirebaseImpl(disposables: CompositeDisposable) {

    /** Reads the weather once; fails when the database holds none. */
    fun getWeather(): Single<Weather> = Single.create { emitter ->
        FirebaseDatabase.getInstance().reference.child(WEATHER_PATH)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val weather = snapshot.getValue(NetworkFirebaseWeatherDTO::class.java)
                    if (weather != null) emitter.onSuccess(weather.mapToWeather())
                    else emitter.tryOnError(NoSuchElementException("No hay datos del clima"))
                }

                override fun onCancelled(error: DatabaseError) {
                    emitter.tryOnError(error.toException())
                }
            })
    }

    private companion object {
        const val WEATHER_PATH = "weather"
    }
}
