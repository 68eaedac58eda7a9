/*
 * Hosts the transactions screens: a toolbar with a custom title view, and a main_layout container
 * that gets TransactionsFragment on a fresh create. Fragments shown here read the tiers flag from
 * the launch intent through hasSupportTiers and set the title through setToolbarTitle, so both
 * rely on onCreate having run.
 */
package com.belvarix.pelnotro.feature.extra.transactions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.transactions.current.TransactionsFragment
import com.dorronex.android.R

class TransactionsFaceliftActivity : BaseActivity() {

    /**
     * Set in onCreate from the toolbar layout and null until then, so setToolbarTitle throws if
     * called earlier.
     */
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInjector().injectTransactionsFaceliftActivity(this)

        setContentView(R.layout.activity_transactions_facelift)

        with(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)) {
            setSupportActionBar(this)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            titleView = findViewById(R.id.toolbar_title)
        }

        // Runs only on a fresh create; on recreation the fragment manager restores main_layout
        // and its back stack.
        if (savedInstanceState == null) {
            showTransactionsFragment()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves like back, so after the history screen is pushed it pops back to
        // the current list instead of leaving the activity.
        onBackPressed()
        return true
    }

    /**
     * False when the intent was built without createIntent or without this extra.
     */
    fun hasSupportTiers(): Boolean {
        return intent.getBooleanExtra(ARG_SUPPORT_TIERS, false)
    }

    fun setToolbarTitle(resID: Int) {
        titleView!!.setText(resID)
    }

    private fun showTransactionsFragment() {
        val fragment = TransactionsFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.main_layout, fragment)
                .commit()
    }

    companion object {

        private const val ARG_SUPPORT_TIERS = "arg_support_tiers"

        @JvmStatic
        fun createIntent(context: Context, supportsTiers: Boolean = false): Intent {
            return Intent(context, TransactionsFaceliftActivity::class.java).putExtra(ARG_SUPPORT_TIERS, supportsTiers)
        }
    }
}
