/*
 * Serves location requests from the platform's LocationManager, each as an RxJava 1 Observable:
 * the last known fix, live updates, a settings check and reverse geocoding. Live updates and the
 * settings check both turn a request's priority into a provider name through providerFor, so they
 * always agree on which provider a request needs. All calls use the one LocationManager taken from
 * the application context.
 */
package com.belvarix.pelnotro.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import rx.Emitter
import rx.Observable
import schedulers.AppSchedulers

/** CkeLocationProvider over the platform's LocationManager and Geocoder. */
class AndroidLocationProvider(context: Context) : CkeLocationProvider {
    private val appContext = context.applicationContext
    private val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Emits the freshest last known location of the enabled providers, or null when there is none. */
    @SuppressLint("MissingPermission")
    override fun observeLocation(): Observable<Location?> = Observable.fromCallable {
        // Only enabled providers are asked, and the fix with the largest time wins: a fix at time
        // 5000 beats one at 2000. With no fix at all, maxByOrNull gives null, and that null is
        // emitted.
        locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    /** Emits each update from the provider the request's priority asks for, until unsubscribed. */
    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates(request: LocationRequest?): Observable<Location?> {
        // A null request falls back to the defaults of LocationRequest.create().
        val locationRequest = request ?: LocationRequest.create()
        return Observable.create({ emitter: Emitter<Location?> ->
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) = emitter.onNext(location)
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // Cancellation is registered before the request is made, so unsubscribing always
            // removes the listener, even if the request then fails.
            emitter.setCancellation { locationManager.removeUpdates(listener) }
            try {
                // Callbacks run on the main looper, so the listener is called on the main thread.
                // LATEST backpressure keeps only the newest fix while the subscriber is busy.
                locationManager.requestLocationUpdates(
                    providerFor(locationRequest.priority),
                    locationRequest.interval,
                    locationRequest.smallestDisplacement,
                    listener,
                    Looper.getMainLooper()
                )
            } catch (e: RuntimeException) {
                // A refused request, such as a SecurityException without location permission, ends
                // the stream with that error.
                emitter.onError(e)
            }
        }, Emitter.BackpressureMode.LATEST)
    }

    /**
     * Succeeds when a provider every request needs is enabled; otherwise the user must change the settings.
     * Like the settings client it stands for, it answers later, on the main thread, not within the call.
     */
    override fun checkLocationSettings(request: LocationSettingsRequest?): Observable<LocationSettingsResult?> =
        Observable.fromCallable {
            // A null settings request counts as no requests, and all over an empty list is true,
            // so it answers SUCCESS.
            val requests = request?.locationRequests.orEmpty()
            val satisfied = requests.all { locationManager.isProviderEnabled(providerFor(it.priority)) }
            val code = if (satisfied) LocationSettingsStatusCodes.SUCCESS
            else LocationSettingsStatusCodes.RESOLUTION_REQUIRED
            LocationSettingsResult(Status(code))
        }.observeOn(AppSchedulers.mainThread())

    /** Emits up to maxResults addresses near the point, or an empty list when the geocoder knows none. */
    override fun reverseGeocode(lat: Double, lng: Double, maxResults: Int): Observable<List<Address>> =
        Observable.fromCallable<List<Address>> {
            // getFromLocation blocks and may return null, which becomes an empty list. It runs on
            // whichever thread subscribes, because no scheduler is set here.
            Geocoder(appContext).getFromLocation(lat, lng, maxResults) ?: emptyList()
        }

    /** GPS for high accuracy, the network for balanced or low power, the passive provider for no power. */
    private fun providerFor(priority: Int): String {
        // PRIORITY_BALANCED_POWER_ACCURACY and PRIORITY_LOW_POWER both reach the else branch and
        // get the network provider.
        val provider = when (priority) {
            LocationRequest.PRIORITY_HIGH_ACCURACY -> LocationManager.GPS_PROVIDER
            LocationRequest.PRIORITY_NO_POWER -> LocationManager.PASSIVE_PROVIDER
            else -> LocationManager.NETWORK_PROVIDER
        }
        // Falls back to the passive provider when the device does not list the chosen one, for
        // example GPS on a device without it.
        return if (locationManager.allProviders.contains(provider)) provider else LocationManager.PASSIVE_PROVIDER
    }
}
