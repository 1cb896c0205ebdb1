/*
 * Wraps a citizen's email as registration progress, serializable with Java serialization.
 */
package com.alvavik.domain.model

import java.io.Serializable

data class RegistrationState(val email: Ciudadano.Email): Serializable
{
}
