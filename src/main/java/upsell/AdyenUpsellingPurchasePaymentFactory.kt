/*
 * Builds the card Payment for an upsell: createPayment wires two callbacks into
 * AdyenCreditCardPayment, one creating and one verifying the order through
 * CwcUpsellPaymentService, together with the device id, the URL from card3DS1Authenticator, the
 * stored card's token and the authorizer.
 */
package upsell

import com.belvarix.feature.cwc.remote.api.CwcUpsellPaymentService
import com.belvarix.feature.cwc.upsell.UpsellOrderParams
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseConfig
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchasePaymentFactory
import com.belvarix.payment.CreateOrderRequest
import com.belvarix.payment.Payment
import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.payment.adyen.AdyenCreditCardPayment
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.priretia.payment.api.VerifyReservedResponse
import okhttp3.ResponseBody
import rx.Observable
import rxinterop.toObservable

/**
 * Pays an upsell with a stored card: the order (the config's site, article and price with the card's
 * payment parameters) is created and verified through the upsell payment back end.
 */
internal class AdyenUpsellingPurchasePaymentFactory(
    private val deviceId: String,
    private val card3DS1Authenticator: Card3DS1Authenticator,
    private val delegate: CwcUpsellPaymentService,
    private val authorizer: AdyenAuthorizer
) : UpsellingPurchasePaymentFactory {

    override fun createPayment(paymentKey: PaymentKey, config: UpsellingPurchaseConfig): Payment {
        // Any other service throws IllegalArgumentException before a request is sent.
        val card = requireNotNull(paymentKey.service as? CreditCard) { "An upsell is paid with a stored card" }
        // getAcsUrl is read once here, when the payment is built, not at each step.
        return AdyenCreditCardPayment(
            object : PaymentOrderable {
                // The order params take the article number, the currency code, the amount and the
                // site id in that order, so the price is split into its currency's code and its
                // value; paymentParams is forwarded unchanged.
                override fun createOrder(paymentParams: Any): Observable<ResponseBody> =
                    delegate.createUpsellOrder(CreateOrderRequest(UpsellOrderParams(config.articleNo,
                        config.price.currency.currencyCode, config.price.value, config.siteId), paymentParams)).toObservable()
            },
            object : PaymentVerifable {
                // Passes the order id and the payment's out params unchanged, converted to the rx
                // Observable the payment expects.
                override fun verifyOrder(id: String, verifyOrderOutParams: Any): Observable<VerifyReservedResponse> =
                    delegate.verifyUpsellOrder(id, verifyOrderOutParams).toObservable()
            },
            deviceId,
            card3DS1Authenticator.getAcsUrl(),
            card.token,
            authorizer
        )
    }
}
