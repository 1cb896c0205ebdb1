/*
 * Holds mutable login state for the chosen login source and the user's profile. The name, surname
 * and picture URL start empty, and the other fields start null.
 */
package com.example.andres.municiudadano.viewmodel

import androidx.lifecycle.ViewModel
import com.example.andres.municiudadano.conectividad.user.UserService

class LoginSourceViewModel : ViewModel() {

    var loginSourceFragment: UserService.LoginSource? = null
    var email: String? = null
    var profilePictureUrl: String = ""
    var nombre: String = ""
    var apellido: String = ""
    var serviceToken: String? = null

}
