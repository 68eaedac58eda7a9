/*
 * Shows a help screen for one station, in a fuel or car wash variant chosen by a string extra, and
 * lets the user call that station or go back. The companion factories write the station id and
 * type into the intent, and onCreate reads them back and finishes early when either is absent. The
 * click streams from PaymentHelpView are subscribed in onResume and cleared in onPause, so taps
 * only act while the screen is in the foreground.
 */
package com.belvarix.pelnotro.feature.payment.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.tools.analytics.AnalyticsLogger
import javax.inject.Inject
import modules.HelpActivityModule
import paymenthelp.HelpType
import paymenthelp.PaymentHelpView
import rx.subscriptions.CompositeSubscription
import analytics.AnalyticsTagHelper

class PaymentHelpActivity : BaseActivity() {
    private lateinit var view: PaymentHelpView

    @Inject lateinit var callStationInteractor: CallStationInteractor
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    private val subscriptions = CompositeSubscription()

    private var stationId = -1L
    private lateinit var helpType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields, which the analytics call at the end of onCreate and the ring
        // click handler both rely on.
        injector.helpActivityComponent(HelpActivityModule(this)).inject(this)

        view = PaymentHelpView(this)
        setContentView(view)

        setSupportActionBar(view.toolbar)

        view.toolbar.setNavigationOnClickListener { onNavigationClick() }

        // The safe call yields null when the intent has no extras bundle at all.
        val stationIdArgument = intent.extras?.getLong(ARG_STATION_ID)
        val helpTypeArgument = intent.extras?.getString(ARG_HELP_TYPE)
        // Returning right after finish() leaves stationId at -1 and helpType unset, so nothing
        // below reads the uninitialised lateinit.
        if (stationIdArgument == null || helpTypeArgument == null) {
            logging.Logger.e("StationId and helpType are required")
            finish()
            return
        }
        stationId = stationIdArgument
        helpType = helpTypeArgument
        // Only "fuel" and "carwash" map to a HelpType; any other string leaves view.type as the
        // view already had it.
        when (helpType) {
            "fuel" -> view.type = HelpType.FUEL
            "carwash" -> view.type = HelpType.CAR_WASH
        }
        // Only the car wash help screen is tracked
        val screenName = if (helpType == "carwash") "car wash info" else null
        // Fuel intents give a null screen name here, so only car wash opens send a screen event.
        screenName?.let { AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, it)) }
    }

    override fun onPause() {
        super.onPause()

        // clear() unsubscribes but keeps the CompositeSubscription usable, so onResume can add
        // fresh subscriptions to it.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Because onPause clears these, at most one pair of click subscriptions is active at a
        // time.
        subscriptions.addAll(
                view.ringStationClicks.subscribe(::onRingStationClick),
                view.closeButtonClicks.subscribe(::onCloseClick)
        )
    }

    private fun onNavigationClick() {
        onBackPressed()
    }

    private fun onRingStationClick(v: Void?) {
        // Uses the station id stored in onCreate.
        callStationInteractor.dialStation(stationId)
    }

    private fun onCloseClick(v: Void?) {
        onBackPressed()
    }

    companion object IntentFactory {
        private const val ARG_STATION_ID = "ARG_STATION_ID"
        private const val ARG_HELP_TYPE = "ARG_HELP_TYPE"

        fun createFuelIntent(context: Context, stationId: Long): Intent {
            val intent = Intent(context, PaymentHelpActivity::class.java)
            intent.putExtra(ARG_STATION_ID, stationId)
            intent.putExtra(ARG_HELP_TYPE, "fuel")
            return intent
        }

        /**
         * The analytics tag goes into the same intent, next to the station id and type.
         */
        fun createCarWashIntent(context: Context, stationId: Long, analyticsTag: String?): Intent {
            val intent = Intent(context, PaymentHelpActivity::class.java)
            intent.putExtra(ARG_STATION_ID, stationId)
            intent.putExtra(ARG_HELP_TYPE, "carwash")
            AnalyticsTagHelper.putTag(intent, analyticsTag)
            return intent
        }
    }
}
