/*
 * Shows an onboarding screen urging the user to add a payment card, with a remaining show count
 * kept in preferences. Skip stores one less, or zero when the don't-show box is ticked, and closes
 * the screen. Add card only asks the view model. A mobilePayments emission then stores zero, opens
 * the payment cards screen and finishes, while a loginRequired emission shows a dialog. Back
 * presses are ignored.
 */
package com.belvarix.onboarding

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.viewmodels.MoreViewModel
import dialogs.PayWithAppDialog
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription
import common.PreferencesStore
import util.ViewInjector

class PayWithAppActivity : BaseActivity() {

    @Inject
    lateinit var preferences: PreferencesStore

    @Inject
    lateinit var viewModel: MoreViewModel

    private val dontShowCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.checkbox_dont_show) }

    private val addPaymentCardButton: Button by lazy { findViewById<Button>(R.id.add_payment_card_button) }

    private val skipButton: Button by lazy { findViewById<Button>(R.id.skip_button) }

    private val subscriptions = CompositeSubscription()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injector.injectPayWithAppActivity(this)
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_pay_with_app)

        // How many more times the screen is shown
        val remainingExecutions = preferences.payWithAppCounter().get()!!.toInt()

        skipButton.setOnClickListener { view: View -> onContinueClicked(remainingExecutions, view) }
        addPaymentCardButton.setOnClickListener { view: View -> onAddCardClicked(view) }
    }

    override fun onPause() {
        super.onPause()
        viewModel.unsubscribeFromDataStore()
        // clear unsubscribes the listeners but keeps the composite usable, so onResume can add new
        // ones each time the screen returns.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so view-model results are handled only while the screen is in the
        // foreground.
        viewModel.subscribeToDataStore()
        subscriptions.addAll(
                viewModel.mobilePayments.subscribe { onPaymentCardsOpened(it) },
                viewModel.loginRequired.subscribe { onDialogRequested(it) })
    }

    override fun onBackPressed() {
        // Disabled
    }

    private fun onContinueClicked(remainingExecutions: Int, view: View) {
        val newRemaining = if (dontShowCheckBox.isChecked) 0 else remainingExecutions - 1
        savePreference(newRemaining)
        finish()
    }

    private fun onAddCardClicked(view: View) {
        // Navigation waits for mobilePayments to reach the subscription made in onResume.
        viewModel.emitMobilePayments()
    }

    private fun onPaymentCardsOpened(unit: Unit) {
        savePreference(0)
        startActivity(PaymentCardsActivity.createIntent(this))
        finish()
    }

    private fun onDialogRequested(unit: Unit) {
        PayWithAppDialog(this).show()
    }

    private fun savePreference(value: Int) {
        preferences.payWithAppCounter().set(value)
    }

}
