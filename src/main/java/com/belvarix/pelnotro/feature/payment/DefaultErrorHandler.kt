/*
 * Shows the app-not-available dialog for AppNotAvailableException and passes every other exception
 * to the wrapped chainHandler.
 */
package com.belvarix.pelnotro.feature.payment

import android.content.Context
import com.lanriria.rx.error.ErrorHandler
import fa.AppNotAvailableDialogs
import paymenterrors.AppNotAvailableException

class DefaultErrorHandler(private val context: Context, private val chainHandler: ErrorHandler) : ErrorHandler {

    override fun invoke(exception: Exception) {
        when (exception) {
            is AppNotAvailableException -> AppNotAvailableDialogs.showAppNotAvailable(context)
            else -> chainHandler(exception)
        }
    }
}
