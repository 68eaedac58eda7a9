package mobilepayapi

import mobilepaymodel.CaptureType
import mobilepaymodel.Country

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

    companion object {
        private val instance = MobilePaySdk()

        @JvmStatic
        fun getInstance(): MobilePaySdk = instance
    }
}
