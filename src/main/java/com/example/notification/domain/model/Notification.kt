/*
 * Immutable domain notification, Serializable so it can be stored or passed with Java
 * serialization; localId and data may be null.
 */
package com.example.notification.domain.model

import java.io.Serializable
import java.util.Date

data class Notification(
        val localId: Long?,
        val title: String,
        val body: String,
        val isRead: Boolean,
        val data: Map<String, String>?,
        val notificationType: NotificationType,
        val creationDate: Date,
        val isLoaded: Boolean): Serializable
