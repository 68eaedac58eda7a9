/*
 * Retrofit API whose one call GETs the carwash subscription station list, emitted once as a
 * Single.
 */
package com.belvarix.feature.station.picker.remote.api

import com.belvarix.feature.station.picker.remote.model.CwsStationsRemote
import io.reactivex.Single
import retrofit2.http.GET

interface CwsStationsService {


    @GET(
        value = "carwash-subscription-stations"
    )
    fun getStations() : Single<CwsStationsRemote>
}
