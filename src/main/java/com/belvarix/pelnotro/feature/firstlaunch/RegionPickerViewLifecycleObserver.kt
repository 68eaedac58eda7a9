/*
 * Ties a region picker ViewBinder to the view lifecycle. It binds on start; on stop it clears the
 * RegionViewModel first and then unbinds the view.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import onboarding.RegionViewModel
import onboarding.RegionView

class RegionPickerViewLifecycleObserver(
    private val viewBinder: RegionView.ViewBinder,
    private val viewModel: RegionViewModel,
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        viewModel.clear()
        viewBinder.unbind()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        viewBinder.bind()
    }
}
