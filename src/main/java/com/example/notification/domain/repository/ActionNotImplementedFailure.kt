package com.example.notification.domain.repository

/**
 * No intent is registered for the notification's type.
 */
class ActionNotImplementedFailure : Exception("No hay acción para ese tipo de notificación")
