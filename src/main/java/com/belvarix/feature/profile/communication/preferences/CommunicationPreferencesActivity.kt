/*
 * Hosts the communication preferences screen. onCreate injects dependencies, sets up a toolbar
 * with a back arrow and a title, then puts a CommunicationPreferencesFragment into the main
 * layout. The activity also supplies the injector its fragments use, through HasAndroidInjector,
 * and other screens start it with the Intent from createIntent.
 */
package com.belvarix.feature.profile.communication.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import dagger.android.DispatchingAndroidInjector
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class CommunicationPreferencesActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so androidInjector is already set when fragments
        // restored by super.onCreate are injected.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_communication_preferences)

        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow)
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.communication_preferences)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view -> onNavigationClicked(activity = this, view = view) }

        // Replace runs on every onCreate, after recreation too, so a new fragment takes the place
        // of any restored one in main_layout.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_layout, CommunicationPreferencesFragment())
                .commit()
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, CommunicationPreferencesActivity::class.java)
        }

        /**
         * The back arrow only finishes the activity; the view argument is not used.
         */
        private fun onNavigationClicked(activity: CommunicationPreferencesActivity, view: View) {
            activity.finish()
        }

    }

}
