/*
 * Shows a tutorial with add and skip buttons and opens the payment cards screen once the view
 * model's mobilePayments stream emits. The activity injects MoreViewModel, builds a
 * FiscalCountryViewBinder over the inflated root, and registers a lifecycle observer that controls
 * when subscriptions exist. On each resume the binder subscribes to the stream and both buttons,
 * and the view model subscribes to its data store. On pause both are torn down. Tapping add asks
 * the view model to emit, which comes back through the stream as navigation, while skip just
 * finishes.
 */
package com.belvarix.pelnotro.feature.payment.tutorial.fiscal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.utils.ViewBinder
import com.belvarix.pelnotro.viewmodels.MoreViewModel
import util.ViewInjector
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import com.jakewharton.rxbinding.view.RxView

class FiscalCountryPaymentTutorialActivity : BaseActivity() {

    private lateinit var viewBinder: FiscalCountryViewBinder
    private lateinit var view: View
    @Inject lateinit var viewModel: MoreViewModel
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView, because the platform rejects
        // them afterwards.
        requestWindowFeature(1)
        setContentView(R.layout.view_fiscal_payment_tutorial)

        view = findViewById(R.id.fiscal_tutorial_root)

        // Injection must come before the binder is built below, since reading viewModel earlier
        // would throw for an uninitialized lateinit.
        injector.injectFiscalCountryPaymentTutorialActivity(this)

        viewBinder = FiscalCountryViewBinder(this, view, viewModel)
        // Subscriptions are made only on resume, so nothing listens before the screen is in the
        // foreground.
        lifecycle.addObserver(FiscalCountryPaymentTutorialLifecycleObserver(viewModel, viewBinder))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FiscalCountryPaymentTutorialActivity::class.java)
        }
    }

    class FiscalCountryPaymentTutorialLifecycleObserver(
        private val viewModel: MoreViewModel,
        private val viewBinder: FiscalCountryViewBinder
    ) : LifecycleObserver {

        /**
         * Runs on every resume, so each bind and subscribe pairs with the unbind and unsubscribe
         * of the next pause.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            viewBinder.bind()
            viewModel.subscribeToDataStore()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            viewBinder.unbind()
            viewModel.unsubscribeFromDataStore()
        }
    }

    class FiscalCountryViewBinder(
        private val activity: Activity,
        private val view: View,
        private val viewModel: MoreViewModel
    ) : ViewBinder() {

        /**
         * The stream subscription and both click subscriptions are added together to the given
         * CompositeSubscription.
         */
        override fun bindInternal(subscriptions: CompositeSubscription) {
            subscriptions.addAll(
                viewModel.mobilePayments.subscribe(this::navigateToCards),
                RxView.clicks(view.findViewById(R.id.add_button)).subscribe(this::onAddCardClicked),
                RxView.clicks(view.findViewById(R.id.skip_button)).subscribe(this::onSkipClicked)
            )
        }

        /**
         * Opens the cards screen and finishes this one, so Back does not return to the tutorial.
         */
        private fun navigateToCards(ignored: Unit) {
            activity.startActivity(PaymentCardsActivity.createIntent(activity))
            activity.finish()
        }

        /**
         * Does not navigate by itself. The emit reaches navigateToCards through the mobilePayments
         * subscription, and only while bound.
         */
        private fun onAddCardClicked(unit: Void?) {
            viewModel.emitMobilePayments()
        }

        private fun onSkipClicked(unit: Void?) {
            activity.finish()
        }
    }
}
