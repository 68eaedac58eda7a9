/*
 * Runs a fuel purchase. onCreate injects the activity, sets up the toolbar and reads the required
 * FuelPurchaseBundle and an optional reservation amount from the intent. On a first creation only,
 * it adds the progress fragment under a fixed tag. That tag links the rest: activity results and
 * back presses are forwarded to the fragment it finds. The activity exposes stepProgressView and
 * upNavigationVisibilityUseCase, serves fragment injection through androidInjector, and finishes
 * on onReceiptClose or when the view model reports an unexpected logout.
 */
package com.belvarix.fuel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.dorronex.android.R
import com.dorronex.commons.money.Money
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import com.belvarix.pelnotro.feature.payment.receipt.OnReceiptCloseListener
import com.belvarix.ui.StepProgressView
import com.belvarix.util.OnBackPressedListener
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.ActivityInjection
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

/**
 * Hosts the fuel purchase flow: a toolbar with the step progress above the purchase progress
 * screen, which it starts (or resumes) from the FuelPurchaseBundle of its intent.
 */
class FuelPurchaseActivity : BaseActivity(), HasAndroidInjector, OnReceiptCloseListener {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModel: FuelPurchaseViewModel

    /**
     * Readable from outside, but set only here, in onCreate.
     */
    lateinit var stepProgressView: StepProgressView
        private set

    private lateinit var toolbar: Toolbar

    /**
     * Holds -1 until onCreate reads the bundle; the help screen is opened for this station.
     */
    private var stationId: Long = -1

    /**
     * Shows or hides the toolbar's back arrow, as the purchase progress asks.
     */
    val upNavigationVisibilityUseCase = object : UpNavigationVisibilityUseCase {
        // Uses toolbar, so it may only be invoked after onCreate has set it.
        override fun invoke(visible: Boolean) {
            if (visible) {
                toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow)
            } else {
                toolbar.navigationIcon = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate matters: fragments restored during super.onCreate attach
        // and ask androidInjector for injection, so it must already be set.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fuel_purchase)

        toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.toolbar_back_arrow)
            setSupportActionBar(this)
            // The arrow goes through onBackPressed, so the progress fragment can consume it like
            // the system back key.
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        stepProgressView = findViewById(R.id.step_progress)

        // Without the bundle, IllegalArgumentException is thrown before any fragment is added.
        val bundle: FuelPurchaseBundle = intent?.extras?.getParcelable(ARG_PURCHASE_BUNDLE)
            ?: throw IllegalArgumentException("Purchase bundle cannot be null")
        stationId = bundle.station

        // After recreation the FragmentManager restores the progress screen it already had.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    FuelPurchaseProgressFragment.new(bundle, fuelReservationAmount()),
                    FuelPurchaseProgressFragment.TAG
                )
                .commit()
        }

        // Observed with the activity as owner, so events arrive only while it is at least started.
        viewModel.unexpectedlyLoggedOutUserEvents.observe(this, Observer {
            finish()
        })
    }

    private fun fuelReservationAmount(): Money? {
        // Both extras must be present with the right types, else there is no reservation.
        // createIntent writes both or neither.
        val amount = intent?.getSerializableExtra(ARG_RESERVATION_AMOUNT) as? BigDecimal ?: return null
        val currency = intent?.getSerializableExtra(ARG_RESERVATION_CURRENCY) as? Currency ?: return null
        return Money(amount, currency)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Payments start their activities from this activity; the progress screen gets the result.
        supportFragmentManager.findFragmentByTag(FuelPurchaseProgressFragment.TAG)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_payment, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.payment_help) {
            startActivity(PaymentHelpActivity.createFuelIntent(this, stationId))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onReceiptClose() = finish()

    override fun onBackPressed() {
        // Falls back to the default handling when the tag finds no fragment or the fragment is not
        // an OnBackPressedListener.
        val fragment = supportFragmentManager.findFragmentByTag(FuelPurchaseProgressFragment.TAG)
        // A fragment that returns true has consumed the back press.
        if (fragment is OnBackPressedListener && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Public, unlike the reservation keys, which only createIntent and fuelReservationAmount
         * use.
         */
        const val ARG_PURCHASE_BUNDLE = "ARG_PURCHASE_BUNDLE"
        private const val ARG_RESERVATION_AMOUNT = "ARG_RESERVATION_AMOUNT"
        private const val ARG_RESERVATION_CURRENCY = "ARG_RESERVATION_CURRENCY"

        /**
         * Example: a Money of 50.00 EUR adds the BigDecimal 50.00 and the EUR Currency as two
         * Serializable extras. A null amount adds neither, and the activity starts without a
         * reservation.
         */
        fun createIntent(context: Context, bundle: FuelPurchaseBundle, fuelReservationAmount: Money?): Intent {
            return Intent(context, FuelPurchaseActivity::class.java).apply {
                putExtra(ARG_PURCHASE_BUNDLE, bundle)
                fuelReservationAmount?.let {
                    putExtra(ARG_RESERVATION_AMOUNT, it.amount)
                    putExtra(ARG_RESERVATION_CURRENCY, it.currency)
                }
            }
        }
    }
}
