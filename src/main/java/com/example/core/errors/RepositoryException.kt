/*
 * Open base for repository errors that exposes the message as msg and forwards an optional cause
 * to Exception.
 */
package com.example.core.errors

open class RepositoryException(
    val msg: String,
    cause: Throwable?= null
) : Exception(msg, cause)
