/*
 * Lists three channel kinds, and declaration order fixes each ordinal.
 */
package com.priretia.payment.api

enum class DeliveryChannel {
    URL,
    EMAIL,
    SIMPLE
}
