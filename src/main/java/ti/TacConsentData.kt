package ti

/** The terms groups the consent sheet shows, each with its tick. */
data class TacConsentData(val items: List<TacConsentDescriptor>)
