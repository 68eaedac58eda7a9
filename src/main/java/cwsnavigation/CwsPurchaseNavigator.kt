package cwsnavigation

import com.belvarix.feature.cws.purchase.CwsPurchaseFragment

/** Leaves the payment screen of a subscription purchase. */
class CwsPurchaseNavigator(private val fragment: CwsPurchaseFragment) {
    fun close() = fragment.viewModel.close()
}
