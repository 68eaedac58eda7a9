/*
 * Body for the cancel-fuelling call, serialized as a single processId field.
 */
package com.priretia.payment.fuel.api.request

data class CancelFuelingRequest(val processId: String)
