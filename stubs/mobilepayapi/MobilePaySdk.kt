package mobilepayapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import dk.danskebank.mobilepay.sdk.model.FailureResult
import dk.danskebank.mobilepay.sdk.model.SuccessResult
import mobilepaymodel.CaptureType
import mobilepaymodel.Country
import mobilepaymodel.PaymentRequest

/**
 * Stand-in for the mobile-payment provider's app-switch SDK, which is not served: it keeps the
 * settings the app gives it. Paying through it is not possible here.
 */
class MobilePaySdk private constructor() {

    var merchantId: String? = null
        private set
    var country: Country? = null
        private set
    var captureType: CaptureType? = null
        private set
    var returnSeconds = 0
        private set
    var timeoutSeconds = 0
        private set

    fun init(merchantId: String, country: Country) {
        this.merchantId = merchantId
        this.country = country
    }

    fun setCaptureType(captureType: CaptureType) {
        this.captureType = captureType
    }

    fun setReturnSeconds(seconds: Int) {
        returnSeconds = seconds
    }

    fun setTimeoutSeconds(seconds: Int) {
        timeoutSeconds = seconds
    }

    /** True when the wallet app is installed (a test installs it through the package manager). */
    fun isMobilePayInstalled(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(WALLET_PACKAGE) != null

    /** Opens the wallet app's store page. */
    fun createDownloadMobilePayIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$WALLET_PACKAGE"))

    /** The app-switch intent for [request]; the wallet app is an outside program whose answer a test gives. */
    fun createPaymentIntent(request: PaymentRequest): Intent =
        Intent(ACTION_PAY).setPackage(WALLET_PACKAGE)
            .putExtra(EXTRA_PRICE, request.getPrice()?.toPlainString())
            .putExtra(EXTRA_ORDER_REFERENCE, request.getOrderReference())

    /**
     * Reads the wallet app's answer: paid only on RESULT_OK, cancelled on RESULT_CANCELED, otherwise
     * failed with the answer's error code (declined when it carries none).
     */
    fun handleResult(resultCode: Int, data: Intent?, callback: PaymentCallback) = when (resultCode) {
        Activity.RESULT_OK -> callback.onSuccess(SuccessResult(data?.getStringExtra(EXTRA_ORDER_REFERENCE)))
        Activity.RESULT_CANCELED -> callback.onCancel()
        else -> callback.onFailure(FailureResult(data?.getIntExtra(EXTRA_ERROR_CODE, ERROR_DECLINED) ?: ERROR_DECLINED))
    }

    companion object {
        const val WALLET_PACKAGE = "dk.danskebank.mobilepay"
        const val ACTION_PAY = "dk.danskebank.mobilepay.PAY"
        const val EXTRA_PRICE = "price"
        const val EXTRA_ORDER_REFERENCE = "order_reference"
        const val EXTRA_ERROR_CODE = "error_code"
        /** The SDK's error code of a refused payment. */
        const val ERROR_DECLINED = 8

        private val instance = MobilePaySdk()

        @JvmStatic
        fun getInstance(): MobilePaySdk = instance
    }
}
