/*
 * Contract with a single call that receives a CarWashStep.
 */
package com.belvarix.util

import com.belvarix.pelnotro.feature.payment.CarWashStep

interface SetProgressUseCase {
    fun setStep(step: CarWashStep)
}
