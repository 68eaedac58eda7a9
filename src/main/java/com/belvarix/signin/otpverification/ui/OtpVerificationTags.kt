package com.belvarix.signin.otpverification.ui

/** Key of the remaining OTP send attempts in the OTP screen's intent, arguments and saved state. */
internal const val ATTEMPTS_TAG = "ATTEMPTS_TAG"
