/*
 * Models the steps of a wash purchase as a sealed hierarchy. Four data-free objects are followed
 * by Launch, Ready, InUse and Completed, each carrying the flags, wash points or remaining time
 * its step needs.
 */
package com.belvarix.carwash.progress

import com.priretia.payment.fuel.pump.StandUiData

sealed class CarWashStepState {
    object New : CarWashStepState()
    object Created : CarWashStepState()
    object PaymentStarted : CarWashStepState()
    object Authorized : CarWashStepState()

    class Launch(
        val launchStatus: Status,
        val inOutMode: StayInOutMode,
        val multiposition: Boolean,
        val washpoints: List<StandUiData>,
        val launchEnabled: Boolean,
        val cancelEnabled: Boolean
    ) : CarWashStepState()

    class Ready(val fastDriveWarning: Boolean, val stayIn: Boolean) : CarWashStepState()
    class InUse(val remainingSeconds: Int?) : CarWashStepState()
    class Completed : CarWashStepState()
}
