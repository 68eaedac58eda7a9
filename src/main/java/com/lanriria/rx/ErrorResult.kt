package com.lanriria.rx

/**
 * A failed result carrying the exception that ended the work.
 */
class ErrorResult<out T>(val exception: Exception) : Result<T>() {

    /**
     * The same exception, under the name the payment flows read.
     */
    val error: Exception get() = exception
}
