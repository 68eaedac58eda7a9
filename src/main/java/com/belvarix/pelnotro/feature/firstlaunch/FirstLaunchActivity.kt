/*
 * Routes the app's first start. While first launch is still pending, it shows either a location
 * permission screen or a region picker in R.id.content; otherwise it starts RootActivity and
 * finishes itself. The screen depends on whether ACCESS_FINE_LOCATION is granted and on
 * showLocationPermission, which is saved in the instance state so recreation keeps the choice. The
 * activity also acts as the Dagger injector host for its fragments.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.RootActivity
import onboarding.FirstLaunchStorage
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class FirstLaunchActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var firstLaunchStorage: FirstLaunchStorage

    /**
     * Read once, on first access. A null from storage counts as not completed, so first launch is
     * treated as pending.
     */
    private val firstLaunchPending by lazy {
        !(firstLaunchStorage.hasCompletedFirstLaunch() ?: false)
    }

    /**
     * Cleared once the region picker is shown, so a recreated activity goes to the region picker
     * instead of asking for permission again.
     */
    private var showLocationPermission = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, which restores any saved fragments, so the
        // injector and storage are ready by then.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_launch)
        showLocationPermission = savedInstanceState?.getBoolean(SHOW_LOCATION_PERMISSION) ?: true

        if (isFirstLaunch()) {
            if (!hasLocationPermission() && showLocationPermission) {
                showLocationPermissionFragment()
            } else {
                showRegionPickerFragment()
            }
        } else {
            openRootActivity()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_LOCATION_PERMISSION, showLocationPermission)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    private fun showLocationPermissionFragment() {
        // The tag lookup skips the transaction when the fragment already exists, for example after
        // a configuration change, so no duplicate is added.
        if (supportFragmentManager.findFragmentByTag(FIRST_LAUNCH_LOCATION_PERMISSION_FRAGMENT_TAG)
            as FirstLaunchLocationPermissionFragment? == null
        ) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    FirstLaunchLocationPermissionFragment(),
                    FIRST_LAUNCH_LOCATION_PERMISSION_FRAGMENT_TAG,
                )
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    fun showRegionPickerFragment() {
        if (supportFragmentManager.findFragmentByTag(FIRST_LAUNCH_REGION_PICKER_FRAGMENT_TAG)
            as FirstLaunchRegionPickerFragment? == null
        ) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    FirstLaunchRegionPickerFragment(),
                    FIRST_LAUNCH_REGION_PICKER_FRAGMENT_TAG,
                ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
        showLocationPermission = false
    }

    private fun openRootActivity() {
        startActivity(RootActivity.createIntent(this))
        // Finishing removes this activity, so pressing Back in RootActivity does not return here.
        finish()
    }

    private fun isFirstLaunch() = firstLaunchPending

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

    companion object {

        private const val FIRST_LAUNCH_LOCATION_PERMISSION_FRAGMENT_TAG =
            "FirstLaunchLocationPermissionFragment"
        private const val FIRST_LAUNCH_REGION_PICKER_FRAGMENT_TAG =
            "FirstLaunchRegionPickerFragment"
        private const val SHOW_LOCATION_PERMISSION = "SHOW_LOCATION_PERMISSION"
    }
}
