/*
 * Contract for reporting a caught error with optional string parameters.
 */
package com.belvarix.tools.analytics

interface CrashReporter {
    fun reportError(error: Throwable, params: Map<String, String>? = null)
}
