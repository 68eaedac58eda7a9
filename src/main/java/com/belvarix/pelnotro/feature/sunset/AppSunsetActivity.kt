/*
 * Decides on creation whether to show the app sunset screen: if the "app_sunset" feature is on, it
 * shows the sunset layout, otherwise it hands off to the next screen.
 */
package com.belvarix.pelnotro.feature.sunset

import android.os.Bundle
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.FeatureProvider
import javax.inject.Inject

class AppSunsetActivity : BaseActivity() {

    @Inject lateinit var launchNextScreenCommand: LaunchNextScreenCommand
    @Inject lateinit var featureProvider: FeatureProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isAppSunsetEnabled()) {
            setContentView(R.layout.activity_app_sunset)
        } else {
            // No content view is set on this path; only the launch command runs.
            launchNextScreenCommand.launch()
        }
    }

    private fun isAppSunsetEnabled(): Boolean {
        return featureProvider.hasFeature("app_sunset")
    }
}
