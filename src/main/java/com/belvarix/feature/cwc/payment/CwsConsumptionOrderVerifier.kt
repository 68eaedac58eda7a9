/*
 * Verifies an already created order by id, completing or failing.
 */
package com.belvarix.feature.cwc.payment

import io.reactivex.Completable

interface CwsConsumptionOrderVerifier {
    fun verify(orderId: String): Completable
}
