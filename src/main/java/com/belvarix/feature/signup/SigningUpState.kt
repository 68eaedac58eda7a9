/*
 * Holds sign-up progress as mutable fields: optional init and verify data, plus whether sign-up is
 * finalized.
 */
package com.belvarix.feature.signup

import com.dorronex.commons.proguard.Keep
import com.dorronex.signup.init.InitData
import com.dorronex.signup.verify.VerifyData

@Keep
class SigningUpState(
        var initData: InitData? = null,
        var verifyData: VerifyData? = null,
        var isFinalized: Boolean = false
)
