/*
 * Requests terms by type, with types serialized under the key services and an optional country
 * defaulting to null.
 */
package com.belvarix.feature.mp.tac.remote.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import tac.TacType

@Keep
class TacByTypeRequest(
    @JsonProperty("services")
    val types: List<TacType>,
    val country: String? = null,
)
