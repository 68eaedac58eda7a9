/*
 * Lists fuel order states, with a lenient parser and a check for states that end an order.
 */
package com.priretia.payment.fuel.api.response

enum class OrderStatus {
    UNKNOWN,
    CREATED,
    VERIFYING_PAYMENT,
    RESERVED,
    REJECTED,
    SERVICE_READY,
    SERVICE_IN_USE,
    SERVICE_COMPLETED,
    SERVICE_FINANCED,
    CANCELLED;

    companion object {
        /**
         * Matches names exactly and case-sensitively; any other text, such as "created", returns
         * UNKNOWN instead of throwing as valueOf would.
         */
        fun fromString(str: String): OrderStatus {
            val hasValue = OrderStatus.values().any { it.name == str }
            return if(hasValue) {
                OrderStatus.valueOf(str)
            } else {
                UNKNOWN
            }
        }
    }
}

/**
 * True only for SERVICE_FINANCED, CANCELLED and REJECTED, so SERVICE_COMPLETED counts as not
 * completed.
 */
fun OrderStatus.isCompleted() =
    this == OrderStatus.SERVICE_FINANCED ||
    this == OrderStatus.CANCELLED ||
    this == OrderStatus.REJECTED
