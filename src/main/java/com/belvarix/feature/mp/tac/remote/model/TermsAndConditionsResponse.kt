/*
 * Response wrapping terms groups in tcGroups, a list that defaults to null.
 */
package com.belvarix.feature.mp.tac.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class TermsAndConditionsResponse(
    val tcGroups: List<TermsAndConditionsGroupRemote>? = null,
)
