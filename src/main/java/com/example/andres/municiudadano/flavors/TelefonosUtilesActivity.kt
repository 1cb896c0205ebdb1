/*
 * Shows the activity_telefonos_utiles layout with one public handler per number, each taking a
 * View and passing this activity and a fixed number string to CommonIntentsUtils.openPhone.
 * clickBack closes the screen with finish().
 */
package com.example.andres.municiudadano.flavors

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.utils.CommonIntentsUtils

class TelefonosUtilesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_telefonos_utiles)
    }

    /**
     * The View argument is unused in every handler. A public method taking a single View is the
     * form that a layout's android:onClick attribute requires.
     */
    fun clickBack(view: View) {
        finish()
    }

    fun bomberos(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0100")
    }

    fun policia(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0101")
    }

    fun polomujer(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0102")
    }

    fun emergencia(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0103")
    }

    fun ambCorp(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0104")
    }

    fun medicoDomicilio(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0105")
    }

    fun auxMecanico(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0106")
    }

    fun covid_1(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0107")
    }

    fun covid_2(view: View) {
        CommonIntentsUtils.openPhone(this,"555-0108")
    }
}
