/*
 * Signals rejected login credentials, with the message passed to Exception.
 */
package com.alvavik.data.utils

class InvalidCredentialsException(msg: String): Exception(msg) {
}
