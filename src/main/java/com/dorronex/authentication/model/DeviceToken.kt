package com.dorronex.authentication.model

import com.dorronex.commons.proguard.Keep

/** A value class for a token data */
@Keep
data class DeviceToken(val token: String)
