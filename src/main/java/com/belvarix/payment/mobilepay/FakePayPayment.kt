/*
 * Drives a payment through the separate FakePay app, reusing the MobilePay flow from its parent
 * class. startPayment builds an explicit intent to FakePay's activity that carries the order
 * reference, the price and the dev environment, and launches it for a result with request code 2.
 * getPaymentResult later turns the returned request and result codes into a success or a typed
 * payment error. isPaymentAppInstalled asks the package manager whether FakePay is present. Both
 * the launch and the install check dereference activity, so it must be non-null.
 */
package com.belvarix.payment.mobilepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import paymenterrors.PaymentCancelledException
import paymenterrors.PaymentFailedException
import paymenterrors.PaymentDeclinedException
import paymenterrors.PaymentTimeoutException
import paymenterrors.UnexpectedPaymentException
import paymenterrors.UnknownPaymentException
import paymenterrors.AppNotAvailableException

import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.priretia.payment.util.ActivityResultHelper
import com.lanriria.rx.Result

import logging.Logger

import com.lanriria.rx.ErrorResult
import com.lanriria.rx.SuccessResult

import mobilepayapi.MobilePaySdk

class FakePayPayment(
        private val activity: Activity?,
        activityResultHelper: ActivityResultHelper,
        createOrderBroker: PaymentOrderable,
        verifyOrderBroker: PaymentVerifable,
        deviceId: String
) : MobilePayPayment(activity, activityResultHelper, createOrderBroker, verifyOrderBroker, deviceId) {

    /**
     * Result codes are matched in getPaymentResult; any code not listed here becomes
     * UnexpectedPaymentException.
     */
    companion object {
        const val FAKEPAY_APPLICATION_ID = "com.pelnotro.fakepay"
        const val FAKEPAY_START_ACTIVITY = "$FAKEPAY_APPLICATION_ID.FakePaymentActivity"

        const val ARG_ORDER_ID = "orderId"
        const val ARG_PRESET_AMOUNT = "presetAmount"
        const val ARG_ENVIRONMENT = "environment"
        const val ENVIRONMENT_PENTEST = "pentest"
        const val ENVIRONMENT_DEV = "dev"

        const val CANCEL_RESULT = -1
        const val SUCCESS_RESULT = 100
        const val ERROR_RESULT_CODE_UPDATE_APP = 3
        const val ERROR_RESULT_CODE_TIMEOUT = 6
        const val ERROR_RESULT_CODE_LIMITS_EXCEEDED = 7
        const val ERROR_RESULT_CODE_MERCHANT_TIMEOUT = 8

        const val PAYMENT_APP_NAME = "FakePay"
    }



    /**
     * Uses an explicit component, so only FakePay's activity can receive the intent; the price
     * goes as a plain string rather than a number.
     */
    private fun createFakePayIntent(payment: Product): Intent {
        return Intent().apply {
            setClassName(FAKEPAY_APPLICATION_ID, FAKEPAY_START_ACTIVITY)
            putExtras(Bundle().apply {
                putString(ARG_ORDER_ID, payment.pspOrderReference)
                putString(ARG_PRESET_AMOUNT, payment.price.toPlainString())
                putString(ARG_ENVIRONMENT, ENVIRONMENT_DEV)
            })
        }
    }

    override fun getPaymentResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ): Result<Any?> {
        // Request code 2 is the one startPayment uses; any other request code gives
        // UnknownPaymentException, whatever the result code.
        if (requestCode != 2)
            return ErrorResult(UnknownPaymentException())

        // For example, result code 6 gives PaymentTimeoutException, and 100 gives success with a
        // null value.
        return when (resultCode) {
            CANCEL_RESULT -> ErrorResult(PaymentCancelledException(PAYMENT_APP_NAME))
            SUCCESS_RESULT ->  SuccessResult(null)
            ERROR_RESULT_CODE_LIMITS_EXCEEDED -> ErrorResult(PaymentFailedException(PAYMENT_APP_NAME))
            ERROR_RESULT_CODE_TIMEOUT -> ErrorResult(PaymentTimeoutException())
            ERROR_RESULT_CODE_MERCHANT_TIMEOUT -> ErrorResult(PaymentDeclinedException())
            ERROR_RESULT_CODE_UPDATE_APP -> ErrorResult(AppNotAvailableException("MobilePay", MobilePaySdk.getInstance().createDownloadMobilePayIntent(activity as Context)))
            else -> ErrorResult(UnexpectedPaymentException(PAYMENT_APP_NAME))
        }
    }

    /**
     * Re-evaluated on each read; a missing package raises NameNotFoundException, which is logged
     * and becomes false.
     */
    override val isPaymentAppInstalled get() = try {
        activity!!.packageManager.getPackageInfo(FAKEPAY_APPLICATION_ID, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        Logger.instance.d(e)
        false
    }

    override fun startPayment(product: Product) {
        val fakePayIntent = createFakePayIntent(product)
        // Throws NullPointerException when activity is null; the outcome comes back later through
        // getPaymentResult with request code 2.
        activity!!.startActivityForResult(fakePayIntent, 2)
    }

    override fun paymentAppName() = PAYMENT_APP_NAME
}
