/*
 * Hosts the sign-up flow in the activity_sign_up layout, applies the app theme, and supplies the
 * injector that its fragments use.
 */
package com.belvarix.feature.signup.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import theme.ThemeHelper

class SignUpActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so androidInjector is ready when restored fragments
        // ask for it.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        ThemeHelper.applyTheme(this)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Up navigation goes through back handling, so it acts like the back button; returning true
     * marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
