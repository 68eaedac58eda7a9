package com.aldarex.ckid.commons.errors

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Error related value object.
 *
 * @property error error string.
 * @property description error description.
 * @property errorDetails error details.
 * @property errorCode error code.
 * @constructor Creates an instance of ErrorResponse object.
 */
@Keep
data class ErrorResponse(
    @JsonProperty("error") val error: String? = null,
    @JsonProperty("error_description") val description: String? = null,
    @JsonProperty("error_details") val errorDetails : String? = null,
    val errorCode : Int? = null
)
