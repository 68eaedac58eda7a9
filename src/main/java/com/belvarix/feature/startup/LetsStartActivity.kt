/*
 * Startup screen with skip, sign-in and sign-up buttons that also closes itself once member
 * content becomes available. Skip and the availability stream both end in leaveStartup, which
 * completes startup through the navigator and finishes the activity. The availability subscription
 * lives only between onResume and onPause.
 */
package com.belvarix.feature.startup

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import schedulers.UiSchedulers
import ht.asSafeObservable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import clickbinding.bindClick
import mi.LetsStartView
import mi.Navigator
import util.ViewInjector

class LetsStartActivity : BaseActivity() {
    @Inject lateinit var memberContentAccess: MemberContentAccess
    /**
     * Created in onResume and disposed in onPause, so availability is watched only while the
     * screen is in the foreground.
     */
    private var subscription: Disposable? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewInjector.inject(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LetsStartView(this))

        // Must come before onResume, which reads the lateinit memberContentAccess.
        injector.injectLetsStartActivity(this)

        skipButton.setOnClickListener(this::onSkipClick)
        signinButton.bindClick { navigator.navigateToSignin() }
        signupButton.bindClick { navigator.navigateToSignup() }
    }


    override fun onPause() {
        super.onPause()
        subscription?.dispose()
    }


    override fun onResume() {
        super.onResume()
        // Leave the screen once member content becomes available
        subscription = memberContentAccess
            .observeAccessAvailable()
            .asSafeObservable()
            .distinctUntilChanged()
            .observeOn(UiSchedulers.mainThread())
            .filter { it }
            .subscribe(::onStateEmitted)
    }


    private fun onSkipClick(view: View) {
        leaveStartup()
    }


    /**
     * Looked up lazily on first use, which happens in onCreate after setContentView has built the
     * views.
     */
    private val skipButton: Button by lazy { findViewById<Button>(R.id.skipButton) }
    private val signinButton: Button by lazy { findViewById<Button>(R.id.signinButton) }
    private val signupButton: Button by lazy { findViewById<Button>(R.id.signupButton) }
    private val navigator: Navigator = Navigator(this)


    /**
     * Shared exit for both the skip button and content availability.
     */
    private fun leaveStartup() {
        navigator.completeStartup()
        finish()
    }


    /**
     * Only true arrives here, because the filter drops false emissions.
     */
    private fun onStateEmitted(available: Boolean) {
        leaveStartup()
    }
}
