/*
 * Starts a phone dial for a stored station: dialStation looks up the station, dials its phone
 * number on the main thread and reports failures to the logger.
 */
package com.belvarix.pelnotro.interactors

import android.content.Context
import com.belvarix.pelnotro.managers.StationsDataManager
import intents.DocumentIntentFactory
import logging.Logger
import rx.Subscription
import schedulers.AppSchedulers

class CallStationInteractor(
    private val context: Context,
    private val stationDataManager: StationsDataManager
) {
    /**
     * Only the first emission is used, and the returned Subscription lets the caller cancel a
     * lookup that is still pending.
     */
    fun dialStation(stationId: Long): Subscription {
        return stationDataManager.getStation(stationId)
            .take(1)
            .map { it.phone }
            .observeOn(AppSchedulers.mainThread())
            .subscribe(
                { phone -> dialNumber(phone) },
                { logError(it) }
            )
    }

    private fun dialNumber(number: String) = DocumentIntentFactory.dial(context, number)

    private fun logError(e: Throwable) = Logger.instance.report(e)
}
