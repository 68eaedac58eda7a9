/*
 * Carries the card token to remove, together with a PspSelector.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.priretia.payment.PspSelector

class RemoveCardTokenRequest(val pspSelector: PspSelector, val cardToken: String)
