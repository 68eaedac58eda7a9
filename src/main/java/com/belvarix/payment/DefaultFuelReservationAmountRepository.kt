package com.belvarix.payment

import fuelpreset.FuelPresetPerCountry

import com.dorronex.commons.money.Money
import com.belvarix.feature.payment.methods.FuelReservationAmountRepository
import com.priretia.payment.fuel.PaymentPreferences

class DefaultFuelReservationAmountRepository(

    private val country: String,
    private val preferences: PaymentPreferences

) : FuelReservationAmountRepository {

    /**
     * The preference gives an empty preset when none is stored, so the first amount is recorded too.
     */
    override fun write(amount: Money) {
        val preset: FuelPresetPerCountry? = preferences.fuelPresetPerCountry.get()
        preset?.setAmount(country, amount)
        preferences.fuelPresetPerCountry.set(preset)
    }

    /**
     * Returns null when no preset is stored or this country has no amount.
     */
    override fun read(): Money? {
        val preset: FuelPresetPerCountry? = preferences.fuelPresetPerCountry.get()
        return preset?.getAmount(country)
    }
}
