/*
 * Body of the set-default-card call; only pspSelector and cardToken lack null defaults.
 */
package com.belvarix.feature.card.updater.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class MakeCardTokenDefaultRequest(
    val country: String? = null,
    val pspSelector: String,
    val cardToken: String,
    val cardUsageType: String? = null
)
