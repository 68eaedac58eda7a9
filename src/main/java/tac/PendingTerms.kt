/*
 * Compares the two lists by version id only and keeps the expected list's order and any
 * duplicates. For example, expected versions v1, v2 and one group without an id, against accepted
 * v1, yield only v2.
 */
package tac

import cardsummary.CardSummary
import com.belvarix.feature.mp.tac.remote.model.TermsAndConditionsGroupRemote

/** The [expected] terms groups whose version is not among the [accepted] ones. */
fun pendingTermsOf(
    expected: List<TermsAndConditionsGroupRemote>,
    accepted: List<TermsAndConditionsGroupRemote>,
): List<CardSummary> {
    val acceptedIds = accepted.mapNotNull { it.tcVersionId }.toSet()
    return expected
        .filter { it.tcVersionId != null && it.tcVersionId !in acceptedIds }
        .map { CardSummary(it.tcVersionId!!, it.groupCodeName.orEmpty(), it.name, it.tcContentUrl) }
}
