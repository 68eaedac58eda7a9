/*
 * Card brands, each keyed by a short description string, with UNKNOWN as the fallback.
 */
package com.belvarix.payment.cards

enum class PaymentCardType(val description: String) {
    VISA("visa"), MASTERCARD("mc"), UNKNOWN("");

    companion object {
        /**
         * Compares input to each description exactly and case-sensitively, so "mc" gives
         * MASTERCARD, while "MC" or null gives UNKNOWN.
         */
        fun fromString(str: String?): PaymentCardType {
            if(str == null) {
                return UNKNOWN
            }
            for(candidate in PaymentCardType.values()) {
                if(candidate.description == str) {
                    return candidate
                }
            }
            return UNKNOWN
        }
    }
}
