/*
 * Declares one launch call per error case: a no-car-wash case with no arguments, and four
 * subscription cases that each take the same nullable programs, station id, country and stay type.
 */
package com.belvarix.feature.cwc.ui.commons

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType

interface CwcErrorViewLauncher {

    fun launchNoCarWash()

    fun launchSubscriptionNotSupported(
        programs: List<CarWashProgram>?,
        stationId: Long?,
        country: String?,
        stayInOutType: StayInOutType?
    )

    fun launchSubscriptionAbroad(
        programs: List<CarWashProgram>?,
        stationId: Long?,
        country: String?,
        stayInOutType: StayInOutType?
    )

    /**
     * Only the renewal-failure case also takes an unavailability reason, which is nullable like
     * the rest.
     */
    fun launchSubscriptionRenewalFailure(
        programs: List<CarWashProgram>?,
        stationId: Long?,
        country: String?,
        stayInOutType: StayInOutType?,
        unavailabilityReason: String?
    )

    fun launchSubscriptionMonthlyLimitExceededFailure(
        programs: List<CarWashProgram>?,
        stationId: Long?,
        country: String?,
        stayInOutType: StayInOutType?
    )
}
