/*
 * Request body pairing a token with the new password to set.
 */
package com.alvavik.data.source.dto.cambiarpasswordrecuperacion

data class CambiarPasswordRecuperacionDTO(
        val token: String,
        val password: String
)
