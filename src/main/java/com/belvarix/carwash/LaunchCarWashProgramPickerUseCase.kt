/*
 * Contract for opening a picker over one station's car wash programs, with country and stay-in/out
 * type already known and asFirstStep passed through.
 */
package com.belvarix.carwash

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType

interface LaunchCarWashProgramPickerUseCase {
    fun launch(
        country: String,
        station: Long,
        programs: List<CarWashProgram>,
        stayInOutType: StayInOutType,
        asFirstStep: Boolean
    )
}
