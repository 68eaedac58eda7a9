/*
 * Callback that receives the page address where the subscription is stopped.
 */
package stop

/** Told the page ([url]) where the user stops the subscription. */
interface CwsStopSubscriptionSuccessListener {
    fun onSuccess(url: String)
}
