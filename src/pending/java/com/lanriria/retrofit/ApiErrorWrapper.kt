/*
 * Wraps an optional ApiError for JSON reading, with unknown fields ignored.
 */
package com.lanriria.retrofit

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
private class ApiErrorWrapper(
        val error: ApiError?
)
