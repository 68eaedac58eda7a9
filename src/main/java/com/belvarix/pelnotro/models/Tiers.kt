package com.belvarix.pelnotro.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import vq.c_2

@Keep
data class Tiers(
    val levels: List<TierLevel>,
    val profile: TierProfile,
    @JsonProperty("levels_title")
    @c_2("levels_title")
    val levelsTitle: String?
)
