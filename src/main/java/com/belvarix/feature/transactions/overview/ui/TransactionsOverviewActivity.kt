/*
 * Hosts the transactions overview screen in a single container. The activity injects itself before
 * the platform creates anything, then sets the layout and title. It adds
 * TransactionsOverviewFragment only on a fresh start. Through HasAndroidInjector it exposes a
 * dispatching injector that child components can use.
 */
package com.belvarix.feature.transactions.overview.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.feature.transactions.overview.ui.fragment.TransactionsOverviewFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import com.dorronex.android.R
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import theme.ThemeHelper
import javax.inject.Inject

class TransactionsOverviewActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so androidInjector is already set when super
        // restores saved fragments, which inject themselves in onAttach.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.transactions_overview_activity)
        ThemeHelper.apply(this, R.string.transactions_overview_title)

        // After recreation, the fragment manager restores the existing fragment. Adding it again
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            showOverviewFragment()
        }
    }

    private fun showOverviewFragment() {
        val transactionsOverviewFragment = TransactionsOverviewFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.transactions_container, transactionsOverviewFragment, "TransactionOverviewFragment")
            .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /**
     * The up arrow acts like the back button and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, TransactionsOverviewActivity::class.java)
    }
}
