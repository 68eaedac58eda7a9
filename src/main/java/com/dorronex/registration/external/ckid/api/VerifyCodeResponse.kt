/*
 * Models the reply from verifyCode as a sealed hierarchy, so callers can match every outcome
 * exhaustively. Jackson reads the status property and builds the subtype mapped to it in
 * JsonSubTypes. For example, status "user_exists" with an email yields UserExisting(email).
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@Keep
@JsonSubTypes(
    JsonSubTypes.Type(VerifyCodeResponse.Verified::class, name = "verified"),
    JsonSubTypes.Type(VerifyCodeResponse.UserExisting::class, name = "user_exists"),
    JsonSubTypes.Type(VerifyCodeResponse.UserImported::class, name = "imported_user_exists"),
)
/**
 * A status value with no mapping here makes deserialisation fail under Jackson's default settings.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "status")
internal sealed class VerifyCodeResponse {

    /**
     * Carries no data beyond its status, so it is an object with no fields.
     */
    @Keep
    object Verified : VerifyCodeResponse()

    @Keep
    data class UserExisting(
        @JsonProperty("email") val email: String,
    ) : VerifyCodeResponse()

    @Keep
    data class UserImported(
        @JsonProperty("email") val email: String,
        @JsonProperty("firstName") val firstName: String,
        @JsonProperty("lastName") val lastName: String,
    ) : VerifyCodeResponse()
}
