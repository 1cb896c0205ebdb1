/*
 * The signed-in citizen, with Email and DNI wrappers whose factories check raw input and return
 * Either, with FormatoInvalido as the Left.
 */
package com.alvavik.domain.model

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import java.io.Serializable
import java.util.Date

/**
 * The signed-in citizen.
 */
data class Ciudadano(
    val id: Long,
    val apellido: String,
    val nombre: String,
    val dni: String?,
    val profileImageUrl: String?,
    val neighborhoodId: Long?,
    val fecha_nacimiento: Date?,
    val telefono: String?,
    val email: Email
) {
    object FormatoInvalido

    data class Email(val email: String) : Serializable {
        companion object {
            private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

            /**
             * Input is trimmed first, and the trimmed text is what the Email holds.
             */
            fun getValidatedEmail(email: String): Either<FormatoInvalido, Email> =
                email.trim().let { if (EMAIL.matches(it)) Email(it).right() else FormatoInvalido.left() }
        }
    }

    data class DNI(val dni: String) : Serializable {
        companion object {
            /**
             * Seven or eight digits and nothing else.
             */
            private val DNI_DIGITS = Regex("^\\d{7,8}$")

            /**
             * Trims and removes dots before matching, so "12.345.678" is stored as "12345678";
             * inner spaces or other separators fail.
             */
            fun getValidatedDNI(dni: String): Either<FormatoInvalido, DNI> =
                dni.trim().replace(".", "").let { if (DNI_DIGITS.matches(it)) DNI(it).right() else FormatoInvalido.left() }
        }
    }
}
