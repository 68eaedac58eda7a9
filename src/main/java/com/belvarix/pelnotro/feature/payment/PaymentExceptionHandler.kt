/*
 * Shows an error dialog for a fixed set of payment exception types and tells the caller whether it
 * took the exception. Matching uses is-checks, so subclasses of the listed types are also shown.
 * Any other exception is left to the caller.
 */
package com.belvarix.pelnotro.feature.payment

import android.app.Activity
import paymenterrors.PaymentCancelledException
import paymenterrors.PaymentCardException
import paymenterrors.PaymentDeclinedException
import paymenterrors.PaymentExpiredCardException
import paymenterrors.PaymentFailedException
import paymenterrors.PaymentGenericException
import paymenterrors.PaymentInvalidException
import paymenterrors.PaymentLimitException
import paymenterrors.PaymentNetworkException
import paymenterrors.PaymentRefusedException
import paymenterrors.PaymentRejectedException
import paymenterrors.PaymentServerException
import paymenterrors.PaymentSessionException
import paymenterrors.PaymentTimeoutException
import com.priretia.payment.fuel.PaymentAppNotAvailableException
import com.lanriria.rx.error.ExceptionHandler
import dialogs.ErrorDialog

class PaymentExceptionHandler(
    activity: Activity
) : ExceptionHandler {

    /**
     * A single ErrorDialog is created per handler and stays tied to the activity passed in.
     */
    private val errorHandler = ErrorDialog(activity)

    override fun invoke(exception: Exception): Boolean {
        // The listed types include PaymentAppNotAvailableException from the fuel payment package,
        // alongside the paymenterrors types.
        return when {
            exception is PaymentGenericException
                    || exception is PaymentCancelledException
                    || exception is PaymentFailedException
                    || exception is PaymentRefusedException
                    || exception is PaymentInvalidException
                    || exception is PaymentAppNotAvailableException
                    || exception is PaymentRejectedException
                    || exception is PaymentCardException
                    || exception is PaymentServerException
                    || exception is PaymentLimitException
                    || exception is PaymentExpiredCardException
                    || exception is PaymentDeclinedException
                    || exception is PaymentTimeoutException
                    || exception is PaymentNetworkException
                    || exception is PaymentSessionException -> {
                // The exception itself goes to the dialog, which decides what to display for its
                // type.
                errorHandler.show(exception)
                // True signals the exception was consumed here. Unmatched exceptions return false
                // without showing anything.
                true
            }
            else -> false
        }
    }
}
