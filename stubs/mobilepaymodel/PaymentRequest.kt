// Stand-in for the mobile-payment provider's app-switch SDK payment request (the SDK is not served; see mobilepayapi.MobilePaySdk).
package mobilepaymodel

import java.math.BigDecimal

/** The amount and order reference sent to the wallet app. */
class PaymentRequest {
    private var price: BigDecimal? = null
    private var orderReference: String? = null

    fun setPrice(price: BigDecimal) { this.price = price }
    fun setOrderReference(orderReference: String?) { this.orderReference = orderReference }
    fun getPrice(): BigDecimal? = price
    fun getOrderReference(): String? = orderReference
}
