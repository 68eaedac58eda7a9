/*
 * Declares a reactive contract for location data in which every operation returns an rx
 * Observable; only reverseGeocode promises a non-null stream of non-null address lists, and the
 * others may return null.
 */
package com.belvarix.pelnotro.location

import android.location.Address
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import rx.Observable

interface CkeLocationProvider {
    fun observeLocation(): Observable<Location?>?
    fun requestLocationUpdates(request: LocationRequest?): Observable<Location?>?
    fun checkLocationSettings(request: LocationSettingsRequest?): Observable<LocationSettingsResult?>?
    fun reverseGeocode(lat: Double, lng: Double, maxResults: Int): Observable<List<Address>>
}
