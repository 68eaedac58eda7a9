/*
 * Contract for starting an upsell purchase from CarWashConsumptionUpsellingProxyData and a payment
 * key.
 */
package com.belvarix.feature.cwc.upsell

import com.belvarix.carwash.proxy.CarWashConsumptionUpsellingProxyData
import com.belvarix.payment.arch.PaymentKey

interface LaunchUpsellPurchaseUseCase {

    fun launch(data: CarWashConsumptionUpsellingProxyData, paymentKey: PaymentKey)

}
