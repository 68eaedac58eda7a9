/*
 * Hosts TransactionDetailsFragment for one car wash subscription transaction passed in the
 * launching intent. createIntent stores the transaction as a parcel under "arg_transaction", and
 * onCreate reads it back and converts it before adding the fragment. Dependencies are injected
 * before super.onCreate.
 */
package com.belvarix.feature.transaction.details.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.feature.transaction.details.ui.fragment.TransactionDetailsFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dj.TransactionParcel
import dj.toCarWashSubscription
import dj.toParcel
import fj.CarWashSubscriptionTransaction
import theme.ThemeHelper
import javax.inject.Inject
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import com.dorronex.android.R.id as ResourceIds
import com.dorronex.android.R.layout as ResourceLayouts
import com.dorronex.android.R.string as ResourceStrings

class TransactionDetailsActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.activity_transaction_details)

        ThemeHelper.apply(this, ResourceStrings.title)

        // After recreation, the fragment manager restores the existing fragment, so the fragment
        // is added only on first creation.
        if (savedInstanceState == null) {
            // Throws IllegalArgumentException if the extra is missing or its conversion returns
            // null, for example when the activity is started without createIntent.
            val carWashSubscriptionHistoryTransaction = requireNotNull(
                intent?.getParcelableExtra<TransactionParcel>("arg_transaction")?.toCarWashSubscription()
            )
            showTransactionDetails(carWashSubscriptionHistoryTransaction)
        }
    }

    private fun showTransactionDetails(carWashSubscriptionHistoryTransaction: CarWashSubscriptionTransaction) {
        val fragment = TransactionDetailsFragment.newInstance(carWashSubscriptionHistoryTransaction)
        // replace leaves at most one fragment in the container and tags it for later lookup.
        supportFragmentManager
            .beginTransaction()
            .replace(
                ResourceIds.container,
                fragment,
                "TransactionDetailsFragment"
            ).commit()
    }

    /**
     * Makes the toolbar up arrow behave like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        fun createIntent(context: Context, carWashSubscriptionHistoryTransaction: CarWashSubscriptionTransaction): Intent =
            Intent(context, TransactionDetailsActivity::class.java).apply {
                // This key must match the one read in onCreate.
                putExtra("arg_transaction", carWashSubscriptionHistoryTransaction.toParcel())
            }
    }
}
