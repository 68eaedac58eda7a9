/*
 * Both states are singletons, so comparing them with == is exact.
 */
package ti

/** Whether the consent sheet is idle or sending the acceptance to the back end. */
sealed class TacConsentState {
    object Idle : TacConsentState()
    object Processing : TacConsentState()
}
