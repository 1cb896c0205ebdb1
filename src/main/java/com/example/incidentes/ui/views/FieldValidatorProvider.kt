/*
 * Builds validators with localized error text; dniValidator accepts only strings that parse as a
 * Long and have 8 or 9 characters, so "12345678" passes and "1234567" fails.
 */
package com.example.incidentes.ui.views

import android.content.res.Resources
import com.example.incidentes.R

class FieldValidatorProvider(private val res: Resources) {

    val dniValidator = object : FieldValidator<String>() {

        init {
            uiErrorMessage = res.getString(R.string.dni_error)
        }

        override fun isValid(field: String): Boolean {
            with(field.toLongOrNull() ?: return false) {
                return field.length in 8..9
            }
        }
    }
}
