/*
 * Carries the card token to make default, together with a PspSelector.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.priretia.payment.PspSelector

class MakeCardTokenDefaultRequest(val pspSelector: PspSelector, val cardToken: String)
