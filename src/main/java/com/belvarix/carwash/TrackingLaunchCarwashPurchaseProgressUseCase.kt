/*
 * Wraps another LaunchCarwashPurchaseProgressUseCase. It logs a "carwash_confirm" analytics event
 * with the station id, a fixed single-wash status and the program id, then delegates the launch
 * unchanged.
 */
package com.belvarix.carwash

import android.os.Bundle
import com.belvarix.tools.analytics.AnalyticsLogger

class TrackingLaunchCarwashPurchaseProgressUseCase(
    private val analyticsLogger: AnalyticsLogger,
    private val useCase: LaunchCarwashPurchaseProgressUseCase
) : LaunchCarwashPurchaseProgressUseCase {

    override fun launch(bundle: CarwashPurchaseBundle) {
        analyticsLogger.logEvent(
            name = "carwash_confirm",
            params = Bundle().apply {
                putLong("station_id", bundle.station)
                putString("carwash_status", "single wash")
                putString("carwash_program_id", bundle.articleNo)
            }
        )
        // The event is logged before delegating, so it is recorded even if the wrapped launch
        // throws.
        useCase.launch(bundle)
    }
}
