/*
 * Hands each payment methods state to the view untouched; the view is public.
 */
package payment

import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView

/** Shows the payment methods' state on the view. */
class StatefulPaymentMethodPresenter(val view: StatefulPaymentMethodView) {

    fun show(state: PaymentMethodsState) {
        view.setState(state)
    }
}
