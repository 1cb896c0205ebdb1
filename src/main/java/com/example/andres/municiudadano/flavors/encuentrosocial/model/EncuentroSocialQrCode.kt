/*
 * Pairs a token with a ciudadano id in one immutable value.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.model

data class EncuentroSocialQrCode (
    val token: String,
    val ciudadanoId: Long
)
