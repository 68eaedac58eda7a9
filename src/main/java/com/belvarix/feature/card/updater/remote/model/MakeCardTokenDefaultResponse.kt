/*
 * Reply to the set-default-card call; status and reason may both be null.
 */
package com.belvarix.feature.card.updater.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class MakeCardTokenDefaultResponse(
        val status: String?,
        val reason: String?
)
