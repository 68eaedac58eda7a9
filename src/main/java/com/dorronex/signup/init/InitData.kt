/*
 * Immutable bundle of session id, client terms and phone number, all of them non-null.
 */
package com.dorronex.signup.init

import com.dorronex.commons.proguard.Keep
import com.dorronex.registration.tc.core.models.ClientTerms

@Keep
data class InitData(
    val sessionId: String,
    val clientTerms: ClientTerms,
    val phoneNumber: String
)
