package com.alvavik.data.entities

import java.util.Date

/**
 * A session token as stored or received, not yet validated (see SessionToken).
 */
data class SessionTokenEntity(
    val token: String,
    val expirationDate: Date,
    val refreshToken: String
)
