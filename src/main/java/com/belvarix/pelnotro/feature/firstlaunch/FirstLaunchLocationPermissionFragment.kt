/*
 * Shows the first launch location permission screen from a layout. It attaches a
 * FirstLaunchViewLifecycleObserver to the view lifecycle, and that observer handles the OK button,
 * the permission request and the move to the region picker.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorronex.android.R
import com.tbruyelle.rxpermissions.RxPermissions
import onboarding.RegionPickerLauncher
import injection.FragmentInjector
import javax.inject.Inject

class FirstLaunchLocationPermissionFragment : Fragment() {

    @Inject
    lateinit var rxPermissions: RxPermissions

    @Inject
    lateinit var regionPickerLauncher: RegionPickerLauncher

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.view_first_launch_location_permission,
            container,
            false,
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A new observer is registered for each created view, so it only receives that view's
        // start and stop events.
        viewLifecycleOwner.lifecycle.addObserver(
            FirstLaunchViewLifecycleObserver(
                requireView(),
                rxPermissions,
                regionPickerLauncher,
            ),
        )
    }

    companion object
}
