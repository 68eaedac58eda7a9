package com.belvarix.carwash

import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment

abstract class CarWashProgramSummaryFragmentBuilderModule {
    abstract fun carWashProgramSummaryFragment(): CarWashProgramSummaryFragment
}
