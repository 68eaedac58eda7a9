/*
 * Defines the car wash flow's screens, each with a progress value, a title string resource and
 * flags for the navigation and info icons. The CWS entries form a second set of steps with their
 * own shared title.
 */
package com.belvarix.pelnotro.feature.payment

import androidx.annotation.StringRes
import com.dorronex.android.R

/**
 * Both icon flags default to true. Entries that pass two positional booleans give the navigation
 * flag first and the info flag second.
 */
enum class CarWashStep(val progress: Int, @StringRes val title: Int, val hasNavigationIcon: Boolean = true, val hasInfoIcon: Boolean = true) {
    INIT(0, R.string.payment_car_wash_programs_title),
    PROGRAM(0, R.string.payment_car_wash_programs_title),
    PROGRAM_SUMMARY(0, R.string.payment_car_wash_programs_buy_title),
    PAYMENT_VERIFICATION(0, R.string.payment_car_wash_programs_buy_title, false, true),
    START_WASH(1, R.string.payment_car_wash_start_wash_title, false, true),
    WASHING(2, R.string.payment_car_wash_washing_title, false, false),
    RECEIPT(3, R.string.payment_title_receipt, false, false),

    /**
     * Setting only hasInfoIcon by name keeps the navigation icon on while hiding the info icon.
     */
    INIT_CWS(0, R.string.cws_car_wash_title, hasInfoIcon = false),
    NO_CAR_WASH(0, R.string.cws_car_wash_title, hasInfoIcon = false),
    CWS_OFFERS(0, R.string.cws_car_wash_title, hasInfoIcon = false),
    CWS_CONSUME(0, R.string.cws_car_wash_title),
    CWS_UPSELLING_OPTIONS(0, R.string.cws_car_wash_title),
    CWS_UPSELLING_PURCHASE(0, R.string.cws_car_wash_title, false, false)
}
