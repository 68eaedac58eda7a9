/*
 * Wraps the terms content URL returned by getLatestTermsAndConditions, null by default.
 */
package com.dorronex.ckidapi.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class LatestTermsLinkModel(
    val tcContentUrl: String? = null
)
