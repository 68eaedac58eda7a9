/*
 * Sunset flags from the config endpoint; the fragment reads only appNeedsUpdate.
 */
package com.belvarix.pelnotro.feature.sunset.api

import com.dorronex.commons.proguard.Keep

@Keep
data class AppSunsetConfig(
    val appNeedsUpdate: Boolean,
    val warnUserDriversLog: Boolean
)
