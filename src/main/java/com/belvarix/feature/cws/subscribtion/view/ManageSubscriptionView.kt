/*
 * Inflates the layout for managing a subscription into this ConstraintLayout and exposes setters
 * for the plan, date, car data, renewal texts and the stop action. Children are found lazily after
 * init has inflated them. The stop button's click action and its enabled state are set separately,
 * so callers control the two independently.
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

class ManageSubscriptionView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * The lazy lookups run on first access and find children only because init has already
     * inflated the layout.
     */
    private val plansTextView: TextView by lazy { findViewById(Ids.plansTextView) }

    private val subscriptionDateView: View by lazy {
        findViewById(Ids.subscriptionDateContainer)
    }

    private val subscriptionDate: TextView by lazy {
        findViewById(Ids.subscriptionDate)
    }

    private val subscriptionDateHeader: TextView by lazy {
        findViewById(Ids.subscriptionDateHeader)
    }

    private val carData: TextView by lazy {
        findViewById(Ids.carData)
    }

    private val stopButton: TextView by lazy {
        findViewById(Ids.stop)
    }

    private val renewalSubscriptionInfo: View by lazy {
        findViewById(Ids.renewalSubscriptionInfo)
    }

    private val renewalInfoTitleTextView: TextView by lazy {
        findViewById(Ids.renewalInfoTitle)
    }

    private val renewalInfoTextView: TextView by lazy {
        findViewById(Ids.renewalInfo)
    }

    private val activePaymentMethodView: ActivePaymentMethodView by lazy {
        findViewById(Ids.activePaymentMethodView)
    }

    init {
        // Using this as the root makes the inflated views children of this layout.
        inflate(context, Layouts.manageSubscription, this)
    }

    /**
     * Null clears the stop listener; any other action replaces the previous one through bindClick.
     */
    fun setOnStopSubscriptionClickAction(action: (() -> Unit)?) {
        if (action == null) {
            stopButton.setOnClickListener(null)
        } else {
            stopButton.bindClick { action() }
        }
    }

    fun setDateVisibility(visible: Boolean) {
        subscriptionDateView.visibility = ViewVisibility[visible]
    }

    /**
     * This changes only the enabled state and keeps the click action, so a disabled button keeps
     * its action for when it is enabled again.
     */
    fun setStopButtonEnabled(enabled: Boolean) {
        stopButton.isEnabled = enabled
    }

    fun setRenewalInfoVisibility(isVisible: Boolean) {
        renewalSubscriptionInfo.visibility = ViewVisibility[isVisible]
    }

    /**
     * headerText is passed to setText(Int) and must be a string resource id.
     */
    fun setDateHeaderText(headerText: Int) {
        subscriptionDateHeader.setText(headerText)
    }

    fun setExpiryDate(date: String) {
        subscriptionDate.text = date
    }

    /**
     * The payment method view is handed out for callers to configure; this class writes no content
     * to it.
     */
    fun getPaymentMethodView(): ActivePaymentMethodView {
        return activePaymentMethodView
    }

    /**
     * The plates string is shown exactly as given, with no formatting.
     */
    fun setCarData(carPlates: String) {
        carData.text = carPlates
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
