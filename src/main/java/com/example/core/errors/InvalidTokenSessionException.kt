/*
 * IOException subtype that keeps its message in msg and accepts no cause.
 */
package com.example.core.errors

import java.io.IOException

class InvalidTokenSessionException(
    val msg: String
) : IOException(msg)
