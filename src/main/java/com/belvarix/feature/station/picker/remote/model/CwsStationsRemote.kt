/*
 * Response body that holds the pickable station list, which defaults to null.
 */
package com.belvarix.feature.station.picker.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class CwsStationsRemote(

    val stations : List<PickableStationRemote>? = null
)
