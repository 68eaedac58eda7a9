/*
 * Opens the upsell purchase screen: the consumption proxy data and the chosen payment key go to
 * CwcUpsellingPurchaseWrapperFragment.newInstance, and the activity shows the fragment.
 */
package upsell

import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.proxy.CarWashConsumptionUpsellingProxyData
import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperFragment
import com.belvarix.feature.cwc.upsell.LaunchUpsellPurchaseUseCase
import com.belvarix.payment.arch.PaymentKey

/**
 * [LaunchUpsellPurchaseUseCase] that shows the upsell purchase inside the [CarwashPurchaseActivity], on its back stack.
 */
class AppLaunchUpsellPurchaseUseCase(private val activity: CarwashPurchaseActivity) : LaunchUpsellPurchaseUseCase {

    override fun launch(data: CarWashConsumptionUpsellingProxyData, paymentKey: PaymentKey) {
        // The tag equals the fragment's class name, so a lookup by tag must use this exact string.
        activity.showFragment(CwcUpsellingPurchaseWrapperFragment.newInstance(data, paymentKey), "CwcUpsellingPurchaseWrapperFragment")
    }
}
