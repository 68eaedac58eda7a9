/*
 * Declares a picker launch that needs a non-null country, station id, program list and stay type,
 * plus an asFirstStep flag.
 */
package com.belvarix.feature.cwc.ui.commons

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType

interface LaunchCarWashPicker {
    fun launch(
        country: String,
        station: Long,
        programs: List<CarWashProgram>,
        stayInOutType: StayInOutType,
        asFirstStep: Boolean
    )
}
