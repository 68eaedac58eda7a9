/*
 * Starts the fuel purchase screen from the pump picker fragment, so its result returns to that
 * fragment under the given request code.
 */
package navigation

import com.belvarix.fuel.FuelPurchaseActivity
import com.belvarix.pelnotro.feature.payment.fuel.pumps.PumpPickerFragment

/** Opens the fuel purchase of the pump picker's last pay, with the reserved amount, for a result to the picker. */
class PumpResultNavigator(private val fragment: PumpPickerFragment) {

    fun openForResult(requestCode: Int) {
        // Without a purchase bundle nothing is started, and no result arrives for the request
        // code.
        val bundle = fragment.pumpPickerViewModel.purchaseBundle ?: return
        fragment.startActivityForResult(
            FuelPurchaseActivity.createIntent(
                fragment.requireContext(),
                bundle,
                fragment.paymentMethodViewModel.fuelReservationAmount
            ),
            requestCode
        )
    }
}
