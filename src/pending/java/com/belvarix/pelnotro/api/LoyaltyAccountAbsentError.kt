package com.belvarix.pelnotro.api

import com.lanriria.retrofit.ApiException

/**
 * Indicates user is missing a loyalty account; [registerUrl] points to the registration.
 */
class LoyaltyAccountAbsentError(val registerUrl : String) :ApiException()
