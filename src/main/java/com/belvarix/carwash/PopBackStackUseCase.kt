/*
 * Declares a single action with no arguments and no result, triggered through invoke.
 */
package com.belvarix.carwash

interface PopBackStackUseCase {

    fun invoke()
}
