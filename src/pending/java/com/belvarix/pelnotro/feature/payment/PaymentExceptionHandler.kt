package com.belvarix.pelnotro.feature.payment

import android.app.Activity
import at.PaymentCancelledException
import at.PaymentCardException
import at.PaymentDeclinedException
import at.PaymentExpiredCardException
import at.PaymentFailedException
import at.PaymentGenericException
import at.PaymentInvalidException
import at.PaymentLimitException
import at.PaymentNetworkException
import at.PaymentRefusedException
import at.PaymentRejectedException
import at.PaymentServerException
import at.PaymentSessionException
import at.PaymentTimeoutException
import com.priretia.payment.fuel.PaymentAppNotAvailableException
import com.lanriria.rx.error.ExceptionHandler
import fa.ErrorDialog

class PaymentExceptionHandler(
    activity: Activity
) : ExceptionHandler {

    private val errorHandler = ErrorDialog(activity)

    /**
     * Returns false for any type not listed so the caller can fall back to another handler; listed
     * types show an error dialog and count as handled.
     */
    override fun invoke(exception: Exception): Boolean {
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
                errorHandler.show(exception)
                true
            }
            else -> false
        }
    }
}
