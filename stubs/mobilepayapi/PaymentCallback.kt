// Stand-in for the mobile-payment provider's app-switch SDK result callback (the SDK is not served; see MobilePaySdk).
package mobilepayapi

import dk.danskebank.mobilepay.sdk.model.FailureResult
import dk.danskebank.mobilepay.sdk.model.SuccessResult

/** Told how the wallet app answered a payment request. */
interface PaymentCallback {
    fun onCancel()
    fun onSuccess(requestResult: SuccessResult)
    fun onFailure(failureResult: FailureResult)
}
