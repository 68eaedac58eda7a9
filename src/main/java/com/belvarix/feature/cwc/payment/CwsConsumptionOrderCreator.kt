/*
 * Creates a consumption order from the request, emitting its result once.
 */
package com.belvarix.feature.cwc.payment

import io.reactivex.Single

interface CwsConsumptionOrderCreator {
    fun create(orderParams: CwsConsumptionPayment.Request): Single<CwsConsumptionPayment.Result>
}
