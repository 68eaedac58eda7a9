package hk

import java.io.Serializable

/**
 * What the consent sheet shows for one terms [group]: whether it must be accepted to continue,
 * and the tick it starts with.
 */
data class TacConsentDescriptor(
    val group: TacGroupEntity,
    val isRequired: Boolean,
    val defaultConsent: Boolean,
) : Serializable
