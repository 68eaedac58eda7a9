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
     * When no preset is stored, nothing is recorded and null is written back, so the amount is
     * lost.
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
