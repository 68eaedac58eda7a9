/*
 * Hosts the subscription management fragment. The subscription is read from the intent built by
 * createIntent and passed to the fragment through its arguments. The activity finishes with result
 * code 111 and no data on cancel, or with 110 and the url under key_url. Its injected
 * DispatchingAndroidInjector is exposed through HasAndroidInjector.
 */
package com.belvarix.cws.manage.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable

import dagger.android.DispatchingAndroidInjector

import dateformat.ExpiryDateFormatter

import injection.ActivityInjection
import dagger.android.HasAndroidInjector

import javax.inject.Inject

import com.dorronex.android.R

import theme.ThemeHelper

class CwsManageSubscriptionActivity : AppCompatActivity(), HasAndroidInjector {
    companion object {
        /**
         * The extra key must match the one read in obtainParams, which throws when the extra is
         * missing.
         */
        fun createIntent(context: Context, subscription: ActiveSubscriptionDetailsParcelable): Intent {
            return Intent(context, CwsManageSubscriptionActivity::class.java).apply {
                putExtra("arg_subscription", subscription)
            }
        }
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var subscriptionExpiryDateFormatter: ExpiryDateFormatter

    private lateinit var activeSubscription: ActiveSubscriptionDetailsParcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, which can re-attach saved fragments, so the
        // injected fields are already set by then.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Must run before showSubscriptionFragment, which reads activeSubscription to build the
        // fragment.
        obtainParams()
        setContentView(R.layout.activity_cws_manage_subscription)
        ThemeHelper.setUp(this, R.string.cws_manage_subscription_title)
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on first creation avoids a second copy.
        if (savedInstanceState == null) {
            showSubscriptionFragment()
        }
    }

    fun finishWithCancel() {
        setResult(111)
        finish()
    }

    fun finishWithUrl(url: String) {
        val intent = Intent().apply {
            putExtra("key_url", url)
        }
        setResult(110, intent)
        finish()
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves exactly like the back button.
        onBackPressed()
        return true
    }

    private fun showSubscriptionFragment() {
        with(supportFragmentManager) {
            val fragment = CwsManageSubscriptionFragment.createFragment(activeSubscription)
            // Tagged so the fragment can be found again.
            beginTransaction().replace(R.id.fragment_container, fragment, "CwsManageSubscriptionFragment").commit()
        }
    }

    private fun obtainParams() {
        activeSubscription = intent?.getParcelableExtra<ActiveSubscriptionDetailsParcelable>("arg_subscription")
            ?: throw IllegalArgumentException("Subscription cannot be null")
    }
}
