/*
 * Sends every exception to a DefaultErrorHandler built with the context and a callback that shows
 * the exception in an ErrorDialog. invoke only forwards, so DefaultErrorHandler decides whether
 * the dialog appears.
 */
package com.belvarix.feature.cwc.upsell

import android.content.Context

import com.belvarix.pelnotro.feature.payment.DefaultErrorHandler
import com.lanriria.rx.error.ErrorHandler

import dialogs.ErrorDialog

class UpsellingPurchaseErrorHandler(context: Context) : ErrorHandler {

    private val dialog = ErrorDialog(context)

    private val callback = object : ErrorHandler {
        override fun invoke(exception: Exception) {
            dialog.show(exception)
        }
    }

    private val defaultErrorHandler = DefaultErrorHandler(context, callback)

    override fun invoke(exception: Exception) {
        defaultErrorHandler(exception)
    }
}
