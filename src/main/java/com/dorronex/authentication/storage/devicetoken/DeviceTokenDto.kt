package com.dorronex.authentication.storage.devicetoken

import com.dorronex.authentication.model.DeviceToken
import com.dorronex.commons.proguard.Keep

/** A device token data fragment */
@Keep
data class DeviceTokenDto(val token: String? = null) {

    /** A companion factory for the data fragment */
    companion object {
        /**
         * Create a new [DeviceTokenDto] instance from [token]
         */
        fun fromDomain(token: DeviceToken) = DeviceTokenDto(token.token)
    }

    /**
     * Maps this data fragment to a [DeviceToken]
     */
    fun toDomain() = token?.let { if (it.isEmpty()) null else DeviceToken(it) }
}
