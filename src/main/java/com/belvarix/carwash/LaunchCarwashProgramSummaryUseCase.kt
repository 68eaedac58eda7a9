/*
 * Contract for opening the summary of one chosen program at a station, given country and
 * stay-in/out type.
 */
package com.belvarix.carwash

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType

interface LaunchCarwashProgramSummaryUseCase {
    fun launch(
        country: String,
        station: Long,
        program: CarWashProgram,
        stayInOutType: StayInOutType,
    )
}
