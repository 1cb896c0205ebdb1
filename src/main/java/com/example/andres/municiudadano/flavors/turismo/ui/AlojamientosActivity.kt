/*
 * Shows the alojamientos layout and fills its frameLayout container with a new
 * AlojamientosFragment.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.andres.municiudadano.R

class AlojamientosActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alojamientos)

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        // Runs on every onCreate, including recreation, so a new fragment replaces whatever the
        // container holds; commit() schedules the change rather than applying it at once.
        fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, AlojamientosFragment()).commit()
    }
}
