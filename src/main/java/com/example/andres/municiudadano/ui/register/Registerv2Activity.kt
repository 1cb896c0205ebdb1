/*
 * Shows the activity_registerv2 layout, and clickBack closes the activity whichever view is passed
 * in.
 */
package com.example.andres.municiudadano.ui.register

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.example.andres.municiudadano.R

class Registerv2Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registerv2)
    }

    fun clickBack(view: View) {
        finish()
    }
}
