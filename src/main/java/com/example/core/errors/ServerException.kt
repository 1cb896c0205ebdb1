/*
 * RepositoryException subtype storing its message as serverMessage and passing it, with an
 * optional cause, to the parent.
 */
package com.example.core.errors

class ServerException(
    val serverMessage: String,
    cause: Throwable? = null
) : RepositoryException(serverMessage, cause)
