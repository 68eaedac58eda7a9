/*
 * Shows a sign-in screen with a back-arrow toolbar and closes itself once member content access
 * becomes available. While the screen is resumed it listens to memberContentAccess, and the first
 * true value sets RESULT_OK and finishes. The toolbar back arrow finishes without setting a
 * result.
 */
package com.belvarix.pelnotro.feature.extra.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.MemberContentAccess

import javax.inject.Inject

import schedulers.AppSchedulers

import rx.subscriptions.CompositeSubscription

class ExtraSignInActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, ExtraSignInActivity::class.java)
    }

    @Inject lateinit var memberContentAccess: MemberContentAccess

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_sign_in)
        // Injection runs in onCreate, before onResume first reads memberContentAccess, so the
        // lateinit field is set by then.
        injector.injectExtraSignInActivity(this)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.toolbar_back_arrow)
            setNavigationOnClickListener(this@ExtraSignInActivity::finishOnNavigationClick)
            findViewById<TextView>(R.id.toolbar_title).setText(R.string.extra_login_app_bar_title)
        }
    }

    /**
     * The filter drops false and null values. The cast to Any only fits the stream to
     * finishWithSuccess's parameter, whose value is ignored.
     */
    override fun onResume() {
        super.onResume()
        // Subscriptions are added on every resume and cleared in onPause, so only one observer
        // of access availability is active while the screen is visible.
        subscriptions.add(
            memberContentAccess.observeAccessAvailable()
                .observeOn(AppSchedulers.mainThread())
                .filter { it == true }
                .cast(Any::class.java)
                .subscribe(this::finishWithSuccess)
        )
    }

    override fun onPause() {
        // clear, unlike unsubscribe, leaves the composite usable, so the next onResume can add to
        // it again.
        subscriptions.clear()
        super.onPause()
    }

    private fun finishWithSuccess(dummyResult: Any) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun finishOnNavigationClick(view: View) {
        finish()
    }
}
