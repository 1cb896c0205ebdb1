/*
 * Carries a citizen's login credentials and the municipality id they log in against.
 */
package com.alvavik.data.source.dto.loginciudadano

data class LoginCiudadanoDTO(val userName: String, val password: String, val idMunicipio: Long)
