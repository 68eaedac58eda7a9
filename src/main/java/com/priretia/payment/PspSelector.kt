/*
 * Names the payment service providers, and each selectorValue equals its constant name.
 */
package com.priretia.payment

enum class PspSelector(val selectorValue: String) {
    MOBILE_PAY(selectorValue = "MOBILE_PAY"),
    ADYEN(selectorValue = "ADYEN"),
    SUBSCRIPTION(selectorValue = "SUBSCRIPTION"),
    UNKNOWN(selectorValue = "UNKNOWN");

    companion object {
        /**
         * Null or any name that is not an exact match, such as "adyen", gives UNKNOWN, so valueOf
         * never throws.
         */
        fun fromName(name: String?): PspSelector =
            if (name != null && values().find { it.name == name } != null) valueOf(
                name
            ) else UNKNOWN
    }
}
