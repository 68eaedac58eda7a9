/*
 * Represents the outcome of a card authentication: success, a shopper challenge or identification
 * token, a redirect, or a failure.
 */
package com.belvarix.payment.adyen

import com.priretia.payment.fuel.api.response.RedirectShopperModel

sealed class Authentication {
    object Authenticated : Authentication()
    class ChallengeShopper(val token: String) : Authentication()
    class IdentifyShopper(val token: String) : Authentication()
    class RedirectShopper(val model: RedirectShopperModel) : Authentication()
    class Failure(val throwable: Throwable) : Authentication()
}
