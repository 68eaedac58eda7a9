/*
 * Maps the payment method name of a transaction to its label string through PspSelector.
 */
package aj

import com.dorronex.android.R
import com.priretia.payment.PspSelector
import javax.inject.Inject

/** The label resource of a transaction's payment method as the back end names it; none for an unknown one. */
class TransactionPaymentMethodDictionary @Inject constructor() {

    /**
     * The when is an expression over every PspSelector value, so a new value fails to compile
     * until it gets a branch.
     */
    fun getResourceId(paymentMethod: String?): Int? = when (PspSelector.fromName(paymentMethod)) {
        PspSelector.ADYEN -> R.string.transaction_payment_method_card
        PspSelector.MOBILE_PAY -> R.string.transaction_payment_method_mobile_pay
        PspSelector.SUBSCRIPTION -> R.string.transaction_payment_method_subscription
        PspSelector.UNKNOWN -> null
    }
}
