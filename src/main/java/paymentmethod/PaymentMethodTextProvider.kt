/*
 * Builds the "paid with" line by placing the method's own display title into a string resource, so
 * the wording of the title comes from the method.
 */
package paymentmethod

import android.content.Context
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.dorronex.android.R
import javax.inject.Inject

/**
 * The line naming the payment method a purchase is paid with.
 */
class PaymentMethodTextProvider @Inject constructor() {

    fun getText(context: Context, method: PaymentMethodUiData): String =
        context.getString(R.string.cwc_pay_full_paid_with, method.getDisplayTitle(context))
}
