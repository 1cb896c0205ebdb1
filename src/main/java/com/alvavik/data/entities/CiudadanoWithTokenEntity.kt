package com.alvavik.data.entities

import com.alvavik.domain.model.Ciudadano

/**
 * A citizen just registered, with the session the server opened for it.
 */
data class CiudadanoWithTokenEntity(
    val ciudadano: Ciudadano,
    val sessionTokenEntity: SessionTokenEntity
)
