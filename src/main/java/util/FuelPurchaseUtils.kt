package util

import com.belvarix.fuel.FuelPurchase

/**
 * Status checks of the fuel purchase flow.
 */
object FuelPurchaseUtils {

    /**
     * A terminal status stops the purchase chain: the payment failed or was cancelled, or the
     * service financed or cancelled the order.
     */
    @JvmStatic
    fun isTerminal(status: FuelPurchase.Status): Boolean = when (status) {
        is FuelPurchase.Status.Payment.Cancelled,
        is FuelPurchase.Status.Payment.Error,
        is FuelPurchase.Status.Service.Financed,
        is FuelPurchase.Status.Service.Cancelled -> true
        else -> false
    }
}
