/*
 * Builds the payment cards intent from the fragment's context and starts it, so the result comes
 * back to the fragment under the request code. Calling it while the fragment is detached throws.
 */
package payment

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity

/** Starts the payment flow (the payment cards screen) for a result delivered to [fragment]. */
class PaymentFlowLauncher(private val fragment: Fragment) {

    fun launchForResult(requestCode: Int) {
        fragment.startActivityForResult(PaymentCardsActivity.createIntent(fragment.requireContext()), requestCode)
    }
}
