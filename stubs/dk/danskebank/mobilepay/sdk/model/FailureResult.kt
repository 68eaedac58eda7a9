// Stand-in for the mobile-payment provider's app-switch SDK failure result (the SDK is not served; see mobilepayapi.MobilePaySdk).
package dk.danskebank.mobilepay.sdk.model

/** A payment the wallet app refused, with the SDK's [errorCode]. */
class FailureResult(val errorCode: Int)
