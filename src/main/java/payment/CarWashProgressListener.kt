/*
 * One callback reporting the purchase step on display.
 */
package payment

import com.belvarix.pelnotro.feature.payment.CarWashStep

/**
 * Host of the car-wash payment screens, told which step of the purchase is shown.
 */
interface CarWashProgressListener {

    fun onStepChanged(step: CarWashStep)
}
