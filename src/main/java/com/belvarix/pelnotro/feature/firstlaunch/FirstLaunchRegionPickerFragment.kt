/*
 * Shows the region picker on first launch. onCreateView builds a RegionView in code.
 * onActivityCreated wraps it in a MvvmView with the next screen launcher, connects that to the
 * injected RegionViewModel through a ViewBinder, and hands the binder to an observer that binds on
 * start and unbinds on stop.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import onboarding.RegionViewModel
import onboarding.NextScreenLauncher
import onboarding.RegionView
import injection.FragmentInjector
import javax.inject.Inject

class FirstLaunchRegionPickerFragment : Fragment() {

    @Inject
    lateinit var viewModel: RegionViewModel

    @Inject
    lateinit var nextScreenLauncher: NextScreenLauncher

    lateinit var regionView: RegionView
    lateinit var viewBinder: RegionView.ViewBinder
    lateinit var mvvmView: RegionView.MvvmView

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        regionView = RegionView(requireContext())
        return regionView
    }

    /**
     * Runs after onCreateView, so regionView is already set. The MvvmView and ViewBinder are
     * rebuilt for each new view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mvvmView = RegionView.MvvmView(regionView, nextScreenLauncher, this)
        viewBinder = RegionView.ViewBinder(mvvmView, viewModel)
        viewLifecycleOwner.lifecycle.addObserver(
            RegionPickerViewLifecycleObserver(
                viewBinder,
                viewModel,
            ),
        )
    }

    companion object
}
