/*
 * Defines a handler that callers invoke like a function, passing one Exception.
 */
package com.lanriria.rx.error

interface ErrorHandler {
    operator fun invoke(exception: Exception)
}
