/*
 * Records the current tier level, litres count, parachute flag and an optional list of messages.
 */
package com.belvarix.pelnotro.models

import androidx.annotation.Keep

@Keep
data class TierProfile(
    val currentLevel: Int,
    val currentLitres: Double,
    val parachute: Boolean,
    val messages: List<TierMessage>?
)
