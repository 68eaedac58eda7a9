package com.belvarix.carwash

/**
 * [LaunchCarwashPurchaseProgressUseCase] that launches progress view inside the [CarwashPurchaseActivity].
 */
class AppLaunchCarwashPurchaseProgressUseCase(private val carwashPurchaseActivity: CarwashPurchaseActivity) : LaunchCarwashPurchaseProgressUseCase {
    /**
     * Shows progress in the purchase activity passed in, instead of starting a new screen.
     */
    override fun launch(bundle: CarwashPurchaseBundle) {
        carwashPurchaseActivity.showProgressView(bundle)
    }
}
