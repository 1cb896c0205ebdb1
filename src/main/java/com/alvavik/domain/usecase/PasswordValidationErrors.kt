/*
 * The rules a password can break, each carrying the string resource id of the message shown for
 * it.
 */
package com.alvavik.domain.usecase

import com.example.andres.municiudadano.R

/**
 * resId lets a caller turn a list of broken rules into text without a when over the cases.
 */
enum class PasswordValidationErrors(val resId: Int) {
    CARACTER_NO_PERMITIDO(R.string.password_caracter_no_permitido),
    DEBE_TENER_MAS_8_Y_MENOS_256_CARACTERES(R.string.password_debe_tener_entre_8_y_256_caracteres),
    DEBE_TENER_MAYUS(R.string.password_debe_tener_mayuscula),
    DEBE_TENER_MINUS(R.string.password_debe_tener_minuscula),
    DEBE_TENER_NUM(R.string.password_debe_tener_numero)
}
