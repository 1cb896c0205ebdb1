package com.example.core.errors

/**
 * Stops a repository chain with a RepositoryException carrying msg.
 */
fun repoError(msg: String): Nothing = throw RepositoryException(msg)
