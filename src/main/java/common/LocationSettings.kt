/*
 * Reads the current setting from LocationManager and follows later changes from the app's event
 * bus.
 */
package common

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.belvarix.pelnotro.utils.bus.EventBus
import com.belvarix.pelnotro.utils.bus.LocationSettingsChanged
import rx.Observable

/**
 * Whether the device's location setting is on, for screens that track the user's location: the
 * setting now, then each change that is posted as [LocationSettingsChanged].
 */
class LocationSettings(context: Context) {

    private val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * defer reads the setting at each subscription rather than at creation, so every subscriber
     * starts with a fresh value; distinctUntilChanged then drops any event equal to the value
     * before it.
     */
    fun observeLocationEnabled(): Observable<Boolean> =
        EventBus.observe()
            .filter { it is LocationSettingsChanged }
            .map { (it as LocationSettingsChanged).isEnabled }
            .startWith(Observable.defer { Observable.just(LocationManagerCompat.isLocationEnabled(locationManager)) })
            .distinctUntilChanged()
}
