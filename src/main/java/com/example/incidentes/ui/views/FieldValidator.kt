package com.example.incidentes.ui.views

/**
 * A rule a form field must follow, and the message shown when it does not.
 */
abstract class FieldValidator<T> {
    var uiErrorMessage: String = ""

    abstract fun isValid(field: T): Boolean
}
