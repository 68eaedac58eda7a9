/*
 * Holds the fingerprint token, challenge token and shopper redirect that payment authentication
 * can return, each of them nullable.
 */
package com.priretia.payment.fuel.api.response

import com.dorronex.commons.proguard.Keep

@Keep
class AuthenticationModel(val fingerprintToken: String?,
                          val challengeToken: String?,
                          val redirectShopper: RedirectShopperModel?)
