/*
 * Maps keys to gamification entries; the map is null when the response omits it.
 */
package com.belvarix.feature.gamification.base.remote.api

import com.dorronex.commons.proguard.Keep

@Keep
data class GamificationResponse(
    val gamifications: Map<String, Gamification>? = null
)
