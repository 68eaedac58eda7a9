/*
 * Maps wash bay type strings to enum values, ignoring case.
 */
package com.belvarix.carwash.api.response

enum class StayInOutType(val serializedName: String) {
    IN("Stay-In"),
    OUT("Stay-Out"),
    IN_OUT("Stay-In-Out"),
    TUNNEL("Tunnel"),
    UNKNOWN("");

    companion object {
        /**
         * For example, "stay-out" gives OUT; input that matches no serializedName returns UNKNOWN.
         */
        fun fromString(stringValue: String): StayInOutType {
            values().forEach {
                if (it.serializedName.equals(stringValue, ignoreCase = true)) return it
            }
            return UNKNOWN
        }
    }
}
