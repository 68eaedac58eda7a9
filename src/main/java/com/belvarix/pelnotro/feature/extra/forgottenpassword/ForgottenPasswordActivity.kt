/*
 * Shows the forgotten-password screen and lets the user request a password reset. onCreate injects
 * dependencies, gets a ResetPasswordController from ControllerProvider, and wraps it in a
 * ForgottenPasswordViewImpl and a ForgottenPasswordPresenter. The presenter gets a callback that
 * finishes the activity. The presenter is bound in onResume and unbound in onPause, so it is
 * attached only while the screen is in the foreground. Other screens open this one through
 * createIntent, whose optional user name prefills the email field on first creation.
 */
package com.belvarix.pelnotro.feature.extra.forgottenpassword

import analytics.AnalyticsScreen
import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.FeatureProvider
import controllers.ControllerProvider
import forgottenpasswordview.ForgottenPasswordPresenter
import forgottenpasswordview.ForgottenPasswordView
import forgottenpasswordview.ForgottenPasswordViewImpl
import resetpassword.ResetPasswordController
import resetpassword.ResetPasswordUseCase
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ForgottenPasswordActivity : BaseActivity(), AnalyticsScreen {

    @Inject lateinit var resetPassword: ResetPasswordUseCase

    @Inject lateinit var analyticsTracker: AnalyticsTracker

    @Inject lateinit var featureProvider: FeatureProvider

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    private lateinit var view: ForgottenPasswordView

    private lateinit var binder: ForgottenPasswordPresenter

    private lateinit var controller: ResetPasswordController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because the factory lambda on the next line reads
        // resetPassword, a lateinit field that throws if read before it is injected.
        injector.injectForgottenPasswordActivity(this)
        controller = ControllerProvider.get(this,
                { ResetPasswordController(resetPassword) }, ResetRequestHandler, ResetPasswordController::class.java)
        setTheme(R.style.AppTheme)
        view = ForgottenPasswordViewImpl(this)
        // The third argument lets the presenter close the screen by calling finish().
        binder = ForgottenPasswordPresenter(view, controller, { finish() })
        setContentView(view.asView())
        val enteredEmail = intent.getStringExtra(USER_NAME_TAG)
        // Prefill happens only on first creation, so a recreated screen does not get its email
        // reset to the extra. A null or empty extra skips the prefill.
        if (savedInstanceState == null && !enteredEmail.isNullOrEmpty()) {
            view.setEmail(enteredEmail)
        }
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        analyticsTracker.trackScreen(this)
    }

    override fun supportsConnectivityStatus(): Boolean = true

    override fun onPause() {
        super.onPause()
        // Unbinding here pairs with bind() in onResume, so each resume binds the presenter again.
        binder.unbind()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        binder.bind()
    }

    companion object ForgottenPasswordLauncher {

        private const val USER_NAME_TAG = "user_name_tag"

        /**
         * userName may be null, and onCreate then treats it the same as an empty name.
         */
        fun createIntent(context: Context, userName: String?): Intent {
            return Intent(context, ForgottenPasswordActivity::class.java).putExtra(USER_NAME_TAG, userName)
        }
    }
}
