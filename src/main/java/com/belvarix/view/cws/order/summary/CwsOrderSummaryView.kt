/*
 * Order summary view that inflates its layout into itself. It fills four text fields through
 * setters and hands out the payment method container and a StatefulPaymentMethodView so that
 * callers can configure them directly. Each text setter converts its CharSequence to a plain
 * String, so any spans or styling in the input are dropped.
 */
package com.belvarix.view.cws.order.summary

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import com.dorronex.android.R.id as CwsOrderSummaryIds
import com.dorronex.android.R.layout as CwsOrderSummaryLayout

class CwsOrderSummaryView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context,attrs) {
    /**
     * Public, unlike the text views, so that callers can work with the payment method views
     * themselves.
     */
    val paymentMethodContainerView: View by lazy { findViewById(CwsOrderSummaryIds.paymentMethodContainerView) }
    val paymentMethodView: StatefulPaymentMethodView by lazy { findViewById(CwsOrderSummaryIds.paymentMethodView) }
    private val subscriptionType: TextView by lazy { findViewById(CwsOrderSummaryIds.cwsOrderSummarySubscriptionType) }
    private val planName: TextView by lazy { findViewById(CwsOrderSummaryIds.cwsOrderSummaryPlanName) }
    private val planPriceDetails: TextView by lazy { findViewById(CwsOrderSummaryIds.cwsOrderSummaryPlanPriceDetails) }
    private val totalPriceValue: TextView by lazy { findViewById(CwsOrderSummaryIds.cwsOrderSummaryTotalPriceValue) }

    fun setSubscriptionType(text: CharSequence) {
        subscriptionType.text = text.toString()
    }

    fun setPlanName(text: CharSequence) {
        planName.text = text.toString()
    }

    fun setPlanPriceDetails(text: CharSequence) {
        planPriceDetails.text = text.toString()
    }

    fun setTotalPrice(text: CharSequence) {
        totalPriceValue.text = text.toString()
    }

    init {
        ViewGroup.inflate(context, CwsOrderSummaryLayout.cwsOrderSummaryView, this)

        // This relies on the layout giving transitionContainer a LayoutTransition. CHANGING
        // animates children that resize or move for reasons other than being added or removed, for
        // example a longer text.
        findViewById<ViewGroup>(CwsOrderSummaryIds.transitionContainer).layoutTransition
            .enableTransitionType(LayoutTransition.CHANGING)
    }
}
