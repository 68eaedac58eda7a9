// Stand-in for the mobile-payment provider's app-switch SDK success result (the SDK is not served; see mobilepayapi.MobilePaySdk).
package dk.danskebank.mobilepay.sdk.model

/** A payment the wallet app accepted, for [orderId]. */
class SuccessResult(val orderId: String?)
