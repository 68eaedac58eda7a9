/*
 * Handles the OK button of the location permission screen while the view is started. A click
 * requests ACCESS_FINE_LOCATION through RxPermissions, posts the result as
 * LocationPermissionStateChanged on the event bus, and then launches the region picker.
 * Subscriptions made while started are cleared on stop.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import android.Manifest
import android.view.View
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorronex.android.R
import com.belvarix.pelnotro.utils.bus.LocationPermissionStateChanged
import com.tbruyelle.rxpermissions.RxPermissions
import onboarding.RegionPickerLauncher
import com.belvarix.pelnotro.utils.bus.EventBus
import rx.Observable
import rx.subscriptions.CompositeSubscription

class FirstLaunchViewLifecycleObserver(
    private val view: View,
    private val rxPermissions: RxPermissions,
    private val regionPickerLauncher: RegionPickerLauncher,
) : LifecycleObserver {

    private val subscriptions = CompositeSubscription()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        view.findViewById<Button>(R.id.okButton)
            .setOnClickListener(::onOkClicked)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // clear unsubscribes pending requests but leaves the composite usable for the next start.
        subscriptions.clear()
    }

    private fun onOkClicked(view: View) {
        subscriptions.add(
            Observable
                .just(Unit)
                .compose(
                    rxPermissions
                        .ensure(Manifest.permission.ACCESS_FINE_LOCATION),
                )
                .subscribe(::onLocationPermissionResult),
        )
    }

    private fun onLocationPermissionResult(granted: Boolean?) {
        // The region picker opens whether permission is granted or denied; only a null result does
        // nothing.
        granted?.let {
            EventBus.post(LocationPermissionStateChanged(it))
            regionPickerLauncher.launch()
        }
    }
}
