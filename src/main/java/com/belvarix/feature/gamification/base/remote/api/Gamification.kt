/*
 * Holds the image, game and wallet URLs for one gamification entry.
 */
package com.belvarix.feature.gamification.base.remote.api

import com.dorronex.commons.proguard.Keep

@Keep
data class Gamification(
    val imageUrl: String,
    val gameUrl: String,
    val walletUrl: String
)
