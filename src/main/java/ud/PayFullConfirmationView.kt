/*
 * Lays out vertically, inflates its layout into itself and then finds the two child views, so the
 * layout must contain both ids; the two views are fixed once created.
 */
package ud

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import com.dorronex.android.R

/** The payment part of a paid upgrade: which method pays, and the chooser of methods. */
class PayFullConfirmationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val paidWithView: TextView
    val paymentMethodView: StatefulPaymentMethodView

    init {
        orientation = VERTICAL
        // Inflating with this view as root adds the layout's views as children of this
        // LinearLayout.
        inflate(context, R.layout.view_pay_full_confirmation, this)
        paidWithView = findViewById(R.id.pay_full_paid_with)
        paymentMethodView = findViewById(R.id.pay_full_payment_method)
    }
}
