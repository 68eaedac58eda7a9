package com.belvarix.carwash

import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramPickerFragment

interface CarWashProgramPickerFragmentBuilderModule {

    fun carWashProgramPickerFragment(): CarWashProgramPickerFragment
}
