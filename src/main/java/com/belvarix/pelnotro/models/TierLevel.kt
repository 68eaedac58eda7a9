/*
 * Describes one tier level by its number, with optional title and content text.
 */
package com.belvarix.pelnotro.models

import androidx.annotation.Keep

@Keep
data class TierLevel(
    val level: Int,
    val title: String?,
    val content: String?
)
