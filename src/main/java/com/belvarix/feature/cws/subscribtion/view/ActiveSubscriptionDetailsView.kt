/*
 * Inflates the layout for an active subscription into this ConstraintLayout and gives callers
 * setters for the plan name, the date block, the renewal texts and the manage and transactions
 * actions. Child views are looked up lazily on first use, which always comes after init has
 * inflated them. The payment method child is returned as is, so callers configure it directly.
 */
package com.belvarix.feature.cws.subscribtion.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvarix.view.active.payment.method.ActivePaymentMethodView
import clickbinding.bindClick
import com.dorronex.android.R.id as Ids
import com.dorronex.android.R.layout as Layouts
import visibility.ViewVisibility

class ActiveSubscriptionDetailsView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Each lazy lookup runs once, on the first setter that needs it, and the result is cached
     * after that.
     */
    private val plansTextView by lazy { findViewById<TextView>(Ids.plansTextView) }

    private val subscriptionDateContainer by lazy {
        findViewById<View>(Ids.subscriptionDateContainer)
    }

    private val subscriptionDate by lazy {
        findViewById<TextView>(Ids.subscriptionDate)
    }

    private val subscriptionDateHeader by lazy {
        findViewById<TextView>(Ids.subscriptionDateHeader)
    }

    private val renewalSubscriptionInfo: View by lazy {
        findViewById<View>(Ids.renewalSubscriptionInfo)
    }

    private val renewalInfoTitleTextView: TextView by lazy {
        findViewById<TextView>(Ids.renewalInfoTitle)
    }

    private val renewalInfoTextView: TextView by lazy {
        findViewById<TextView>(Ids.renewalInfo)
    }

    private val activePaymentMethodView: ActivePaymentMethodView by lazy {
        findViewById<ActivePaymentMethodView>(Ids.activePaymentMethodView)
    }

    private val manageButton by lazy { findViewById<View>(Ids.manage) }
    private val transactionsButton by lazy { findViewById<View>(Ids.transactions) }

    init {
        // Passing this as the root attaches the inflated children to this view, so the lazy
        // findViewById calls can find them.
        inflate(context, Layouts.activeSubscriptionDetails, this)
    }

    /**
     * Passing null removes any listener; a non-null action replaces the old one through bindClick,
     * so at most one action is active.
     */
    fun setOnTransactionClickAction(action: (() -> Unit)?) {
        if (action == null) {
            transactionsButton.setOnClickListener(null)
        } else {
            transactionsButton.bindClick { action() }
        }
    }

    /**
     * Same null and replace rule as the transactions action, applied to the manage button.
     */
    fun setOnManageSubscriptionClickAction(action: (() -> Unit)?) {
        if (action == null) {
            manageButton.setOnClickListener(null)
        } else {
            manageButton.bindClick { action() }
        }
    }

    fun setDateVisibility(isVisible: Boolean) {
        // Hiding the container hides the header and the date text together.
        subscriptionDateContainer.visibility = ViewVisibility[isVisible]
    }

    fun setRenewalInfoVisibility(isVisible: Boolean) {
        renewalSubscriptionInfo.visibility = ViewVisibility[isVisible]
    }

    /**
     * The Int goes to TextView.setText(Int), so it must be a string resource id, not a number to
     * display.
     */
    fun setDateHeaderText(headerText: Int) {
        subscriptionDateHeader.setText(headerText)
    }

    fun setExpiryDate(date: String) {
        subscriptionDate.text = date
    }

    /**
     * Callers fill in the payment method through this child view, since this class sets none of
     * its content.
     */
    fun getPaymentMethodView(): ActivePaymentMethodView {
        return activePaymentMethodView
    }

    fun setPlanName(name: String) {
        plansTextView.text = name
    }

    fun setRenewalInfoTitle(@StringRes infoRes: Int) {
        renewalInfoTitleTextView.setText(infoRes)
    }

    fun setRenewalInfo(@StringRes infoRes: Int) {
        renewalInfoTextView.setText(infoRes)
    }
}
