/*
 * IOException subtype with a fixed message that takes no constructor arguments and no cause.
 */
package com.example.core.errors

import java.io.IOException

class NoConnectivityException : IOException("No Internet Connection")
