/*
 * Request body carrying accepted terms version ids, serialized by Jackson under
 * acceptedTcVersionIds.
 */
package com.belvarix.feature.mp.tac.remote.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class AcceptTermsAndConditionsRequest(
    @JsonProperty("acceptedTcVersionIds")
    val tcVersionIds: List<String>,
)
