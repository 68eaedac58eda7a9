package com.dorronex.authentication.model

import com.dorronex.commons.proguard.Keep

/** A value class for a sign-in session fragment */
@Keep
data class SignInSession(val userName: String, val sessionID: String)
