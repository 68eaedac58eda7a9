/*
 * Looks up a business unit in the set given at construction, so an empty set makes every unit
 * unavailable.
 */
package qe

import com.belvarix.pelnotro.models.BusinessUnit

/** Tells whether car wash subscriptions are offered in a business unit. */
class CwsAvailabilityVerifier(private val availableBusinessUnits: Set<BusinessUnit>) {

    fun isAvailable(businessUnit: BusinessUnit): Boolean = availableBusinessUnits.contains(businessUnit)
}
