/*
 * key reads through to group.id on every access, so the ticks TacConsentViewModel stores under it
 * stay tied to the group.
 */
package ti

import cardsummary.CardSummary

/**
 * One terms [group] the consent sheet asks the user to accept, keyed by its version id, with
 * whether it is ticked.
 */
data class TacConsentDescriptor(
    val group: CardSummary,
    val isConsented: Boolean = false,
) {
    val key: String
        get() = group.id
}
