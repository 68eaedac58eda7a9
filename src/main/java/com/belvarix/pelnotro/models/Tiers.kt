/*
 * Bundles all tier levels with the profile; levels_title is mapped for both Jackson and Gson, so
 * either parser fills levelsTitle.
 */
package com.belvarix.pelnotro.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

@Keep
data class Tiers(
    val levels: List<TierLevel>,
    val profile: TierProfile,
    @JsonProperty("levels_title")
    @SerializedName("levels_title")
    val levelsTitle: String?
)
