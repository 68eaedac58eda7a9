/*
 * Maps a Throwable to the Exception the payment error handlers expect.
 */
package com.belvarix.pelnotro.feature.payment

import paymenterrors.AppNotAvailableException
import fa.AppNotAvailableMatcher

class DefaultErrorMapper : (Throwable) -> Exception? {

    override fun invoke(error: Throwable): Exception? {
        // A Throwable that is not an Exception and does not match yields null.
        return if (AppNotAvailableMatcher.matches(error)) AppNotAvailableException() else error as? Exception
    }
}
