/*
 * Request body holding the current and new password for a password change.
 */
package com.alvavik.data.source.dto.cambiarpassword

data class CambiarPasswordDTO(
        val passwordActual: String,
        val passwordNuevo: String
)
