/*
 * Response listing the accepted terms groups; the list defaults to null.
 */
package com.belvarix.feature.mp.tac.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class AcceptedTermsAndConditionsResponse(
    val acceptedTcGroups: List<TermsAndConditionsGroupRemote>? = null,
)
