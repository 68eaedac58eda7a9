/*
 * Chooses between two launchers for a confirmed wash. One is the upsell purchase use case, fed a
 * proxy that holds the wash and the upsell's purchase config. The other is a
 * CarwashConsumeConfirmedAction built with the country given at construction.
 */
package confirmation

import com.belvarix.carwash.LaunchCarwashPurchaseProgressUseCase
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.proxy.CarWashConsumptionUpsellingProxyData
import com.belvarix.feature.cwc.CarwashConsumeConfirmedAction
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationListener
import com.belvarix.feature.cwc.ui.upselling.purchase.android.UpsellingPurchaseConfigParcelable
import com.belvarix.feature.cwc.upsell.LaunchUpsellPurchaseUseCase
import com.belvarix.payment.arch.PaymentKey
import subscriptionparcels.Price

/**
 * A confirmed CWC wash: an upselling option paid in full (a payment key given) goes to the upsell
 * purchase first; any other confirmation opens the wash progress, paid through the subscription.
 */
class CarwashConfirmationAction(
    private val launchCarWashPurchaseProgressUseCase: LaunchCarwashPurchaseProgressUseCase,
    private val launchUpsellPurchaseUseCase: LaunchUpsellPurchaseUseCase,
    private val country: String
) : CwcConfirmationListener {

    override fun onCwcConfirmed(
        articleNo: String,
        siteId: Long,
        stayInOutChoice: StayInOutChoice,
        selectedUpsellingOption: UpsellingOption?,
        paymentKey: PaymentKey?
    ) {
        // Both values must be present. An upsell option without a payment key, or a key without an
        // option, takes the plain wash path below.
        if (selectedUpsellingOption != null && paymentKey != null) {
            // The proxy carries two article numbers for the same site: the wash's own at top level
            // and the upsell option's inside the purchase config. The price is converted to its
            // parcel form to fit the parcelable config.
            launchUpsellPurchaseUseCase.launch(
                CarWashConsumptionUpsellingProxyData(
                    articleNo = articleNo,
                    siteId = siteId,
                    stayInOutType = stayInOutChoice,
                    purchaseConfig = UpsellingPurchaseConfigParcelable(
                        siteId = siteId,
                        articleNo = selectedUpsellingOption.articleNo,
                        price = Price.toParcel(selectedUpsellingOption.price)
                    )
                ),
                paymentKey
            )
        } else {
            // A new action is built on every call, and the upsell option and payment key are not
            // passed to it.
            CarwashConsumeConfirmedAction(launchCarWashPurchaseProgressUseCase, country).confirm(articleNo, siteId, stayInOutChoice)
        }
    }
}
