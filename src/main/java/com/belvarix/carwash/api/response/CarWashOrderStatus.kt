/*
 * Lists the states an order can take, with a text lookup that falls back to UNKNOWN and a check
 * for the five terminal states.
 */
package com.belvarix.carwash.api.response

enum class CarWashOrderStatus {
    CREATED,
    CANCELLED,
    CANCELLED_AFTER_ERROR,
    RESERVED,
    WAITING_FOR_CUSTOMER,
    SERVICE_READY,
    SERVICE_IN_USE,
    SERVICE_ERROR,
    SERVICE_TIMEOUT,
    SERVICE_COMPLETED,
    UNKNOWN;

    companion object {
        /**
         * Matches the exact, case-sensitive constant name, so "created" gives UNKNOWN.
         */
        fun fromString(stringValue: String): CarWashOrderStatus =
            CarWashOrderStatus.values().firstOrNull { it.name == stringValue } ?: CarWashOrderStatus.UNKNOWN
    }

    /**
     * CREATED, RESERVED, the waiting and in-service states, and UNKNOWN all return false.
     */
    fun isTerminal(): Boolean = when (this) {
        CANCELLED_AFTER_ERROR,
        CANCELLED,
        SERVICE_ERROR,
        SERVICE_TIMEOUT,
        SERVICE_COMPLETED,
        -> true
        else -> false
    }
}
