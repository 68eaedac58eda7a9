/*
 * Turns a wash point's status text into a constant, giving UNKNOWN for any name without an exact
 * match.
 */
package com.belvarix.carwash.api.response

enum class CarWashPointStatus {
    VACANT, OCCUPIED, MAINTENANCE, UNKNOWN, ERROR;

    companion object {
        fun fromString(stringValue: String): CarWashPointStatus =
            CarWashPointStatus.values().firstOrNull { it.name == stringValue } ?: CarWashPointStatus.UNKNOWN
    }
}
