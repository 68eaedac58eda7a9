/*
 * Turns a map card's action event into analytics and navigation. The screen calls handleEvent to
 * report an action and handleAction to carry it out. The two calls are independent of each other.
 */
package handlers

import android.app.Activity
import analytics.AnalyticsTracker
import com.belvarix.pelnotro.activities.StationDetailsActivity
import intents.DocumentIntentFactory
import mapevents.MapActionEvent
import wb.StationEvents.StationEvent
import java.util.Locale

/**
 * Carries out the station card actions of a map screen: [handleEvent] reports each card action to
 * analytics, [handleAction] opens the station's details or the directions to it.
 */
class EventHandler(private val activity: Activity, private val analyticsTracker: AnalyticsTracker) {

    /** Reports the card action with the station's name, lowercased with Locale.ROOT. */
    fun handleEvent(event: MapActionEvent) {
        // Lowercasing with Locale.ROOT keeps the tracked labels the same whatever the device
        // language. The activity's class name tells which screen sent the event.
        analyticsTracker.trackEvent(
            AnalyticsTracker.Screen.STATIONS,
            event.type.name.lowercase(Locale.ROOT),
            event.station.name.lowercase(Locale.ROOT),
            activity.javaClass.simpleName
        )
    }

    /** Opens what the card asked for; payment actions are left to the screen. */
    fun handleAction(event: MapActionEvent) {
        // Only details and navigation are handled here. Every other StationEvent falls to the else
        // branch and does nothing.
        when (event.type) {
            StationEvent.STATION_DETAILS ->
                activity.startActivity(StationDetailsActivity.newIntent(activity, event.station))
            // Directions are searched by the station's full address text, not by coordinates.
            StationEvent.STATION_NAVIGATION ->
                DocumentIntentFactory.openDirections(activity, event.station.addressFull)
            else -> Unit
        }
    }
}
