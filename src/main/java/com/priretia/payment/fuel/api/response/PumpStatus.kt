/*
 * Lists pump states, with an availability check and a parser that falls back to UNKNOWN.
 */
package com.priretia.payment.fuel.api.response

enum class PumpStatus {
    IDLE, CALLING, STARTING, DISPENSING, AVAILABLE, BUSY, UNAVAILABLE_ERROR, UNAVAILABLE_CLOSED, UNKNOWN;

    /**
     * Only AVAILABLE and IDLE return true; every other state, including UNKNOWN, returns false.
     */
    fun isAvailable(): Boolean {
        return when (this) {
            AVAILABLE, IDLE -> true
            else -> false
        }
    }

    companion object {
        /**
         * Matches names exactly and case-sensitively, so unmatched text such as "idle" gives
         * UNKNOWN rather than an exception.
         */
        fun fromString(str: String): PumpStatus {
            val hasValue = PumpStatus.values().any { it.name == str }
            return if(hasValue) {
                PumpStatus.valueOf(str)
            } else {
                UNKNOWN
            }
        }
    }
}
