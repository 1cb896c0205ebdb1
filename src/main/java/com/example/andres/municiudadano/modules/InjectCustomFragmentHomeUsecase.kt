package com.example.andres.municiudadano.modules

import androidx.fragment.app.Fragment

/**
 * Optional hook a town binds in Koin to change the home screen before its views are bound.
 */
interface InjectCustomFragmentHomeUsecase {
    fun call(fragment: Fragment)
}
