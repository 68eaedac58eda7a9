/*
 * Contract for starting the purchase progress step from a complete CarwashPurchaseBundle.
 */
package com.belvarix.carwash

interface LaunchCarwashPurchaseProgressUseCase {
    fun launch(bundle: CarwashPurchaseBundle)
}
