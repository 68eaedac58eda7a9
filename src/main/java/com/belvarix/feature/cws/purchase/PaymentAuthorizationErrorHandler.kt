/*
 * Shows payment errors. Each exception is posted to the UI thread of the fragment's activity and
 * handed to a DefaultErrorHandler built with a fallback that shows it in an ErrorDialog. Both the
 * dialog and the default handler take the fragment's context at construction, so the fragment must
 * be attached when this object is created.
 */
package com.belvarix.feature.cws.purchase

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.feature.payment.DefaultErrorHandler
import com.lanriria.rx.error.ErrorHandler
import dialogs.ErrorDialog

class PaymentAuthorizationErrorHandler(val fragment: Fragment) : ErrorHandler {
    private val errorHandler = object : ErrorHandler {
        private val errorDialog = ErrorDialog(fragment.requireContext())

        override fun invoke(exception: Exception) {
            errorDialog.show(exception)
        }
    }
    private val defaultErrorHandler = DefaultErrorHandler(fragment.requireContext(), errorHandler)

    override fun invoke(exception: Exception) {
        // When the fragment has no activity, the exception is not handled.
        fragment.activity?.runOnUiThread {
            defaultErrorHandler(exception)
        }
    }
}
