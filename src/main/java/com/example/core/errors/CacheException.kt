/*
 * RepositoryException subtype keeping its message as cacheMessage and passing it, with an optional
 * cause, to the parent.
 */
package com.example.core.errors

class CacheException(
    val cacheMessage: String,
    cause: Throwable?= null
) : RepositoryException(cacheMessage, cause)
