/*
 * Carries an email, a first name and a last name, each of which may be null.
 */
package com.dorronex.signup.verify

import com.dorronex.commons.proguard.Keep

@Keep
data class VerifyData(
    val email: String?,
    val firstName: String?,
    val lastName: String?,
)
