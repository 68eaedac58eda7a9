/*
 * Holds the user-info response fields; Jackson maps the JSON keys phone_number and
 * ckidTcCountryCode onto phone and country.
 */
package com.belvarix.feature.profile.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class CkidUserInfo(
        val id: String,
        val name: String,
        val email: String,
        @JsonProperty("phone_number")
        val phone: String,
        @JsonProperty("ckidTcCountryCode")
        val country: String
)
