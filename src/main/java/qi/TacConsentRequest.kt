package qi

import ti.TacConsentDescriptor

/**
 * The terms groups a consent flow asks the user to accept.
 */
data class TacConsentRequest(val descriptors: List<TacConsentDescriptor>)
