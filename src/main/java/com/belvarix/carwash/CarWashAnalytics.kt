/*
 * Holds analytics names for car wash tracking: three event names, three parameter keys and two
 * status values. The private constructor leaves the companion constants as the only way to use the
 * class.
 */
package com.belvarix.carwash

/**
 * Car wash specific analytics event names and parameters.
 */
class CarWashAnalytics private constructor() {

    companion object {
        const val CAR_WASH_START_EVENT = "carwash_start"
        const val CAR_WASH_ENTER_WASHBAY_EVENT = "carwash_enter_washbay_success"
        const val CAR_WASH_CONFIRM_EVENT = "carwash_confirm"

        const val CAR_WASH_STATUS_PARAM = "carwash_status"
        const val CAR_WASH_PROGRAM_ID_PARAM = "carwash_program_id"
        const val STATION_ID_PARAM = "station_id"

        const val CAR_WASH_STATUS_SINGLE_WASH = "single wash"
        const val CAR_WASH_STATUS_INDIVIDUAL_SUBSCRIPTION = "individual subscription"
    }
}
