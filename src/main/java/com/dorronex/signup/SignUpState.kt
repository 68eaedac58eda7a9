/*
 * Holds sign-up progress; a fresh state has both step data null and finalized false.
 */
package com.dorronex.signup

import com.dorronex.commons.proguard.Keep
import com.dorronex.signup.init.InitData
import com.dorronex.signup.verify.VerifyData

@Keep
data class SignUpState(
    val initData: InitData? = null,
    val verifyData: VerifyData? = null,
    val finalized: Boolean = false
)
