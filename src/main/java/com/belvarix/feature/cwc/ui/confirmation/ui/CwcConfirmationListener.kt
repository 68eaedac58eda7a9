/*
 * Receives the screen's final choice; the pay-full path supplies a payment key, while the pay-less
 * path omits it so it defaults to null.
 */
package com.belvarix.feature.cwc.ui.confirmation.ui

import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.payment.arch.PaymentKey

interface CwcConfirmationListener {

    fun onCwcConfirmed(
        articleNo: String,
        siteId: Long,
        stayInOutChoice: StayInOutChoice,
        selectedUpsellingOption: UpsellingOption?,
        paymentKey: PaymentKey? = null,
    )
}
