package com.example.notification.domain.model

import java.io.Serializable

/**
 * A kind of notification, known by its code. Converters and intents are registered per code.
 */
data class NotificationType(val code: String) : Serializable
