/*
 * Turns a failed-renewal reason code into the string resource for the on-hold subscription
 * message.
 */
package com.belvarix.carwash

import mapping.OnHoldReasonMapper

import com.dorronex.android.R

class CwsFailedRenewalUnavailabillityReasonToStringResMapper : OnHoldReasonMapper<Int, String>() {
    override fun map(from: String?): Int {
        // Codes are matched exactly. Any other code, including null, gets the same no-reason
        // message as the plain failed-renewal code. For example,
        // "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE" yields the
        // not-enough-balance message.
        return when (from) {
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_PAYMENT_METHOD_GENERIC_ERROR" -> R.string.cws_hold_subscription_message_for_promo_holder_payment_method_generic_error
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_WITHDRAWAL_AMOUNT_EXCEEDED" -> R.string.cws_hold_subscription_message_withdrawal_amount_exceeded
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NO_PAYMENT_METHOD_TO_INITIATE_PAYMENT" -> R.string.cws_hold_subscription_message_no_payment_method_to_initiate_payment
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE" -> R.string.cws_hold_subscription_message_not_enough_balance
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL" -> R.string.cws_hold_subscription_message_no_reason
            else -> R.string.cws_hold_subscription_message_no_reason
        }
    }
}
