/*
 * Holds the produced value privately; callers read it through value().
 */
package com.lanriria.rx

/**
 * A finished result carrying the value the work produced.
 */
class SuccessResult<out T>(private val value: T) : Result<T>() {

    fun value(): T = value
}
