/*
 * Plain Exception subtype, outside the RepositoryException hierarchy, that keeps its message as
 * uiMessage and takes no cause.
 */
package com.example.core.errors

class UiException(
    val uiMessage: String
) : Exception(uiMessage)
