/*
 * Hands the fuel purchase progress screen its dependencies as plain types. It re-exposes the app's
 * named fuel purchase storage as an unqualified Storage, and reads the payment device id from
 * PaymentPreferences. The receipt icon and text dictionaries come in through the included
 * ReceiptDictionariesModule.
 */
package com.belvarix.fuel.di

import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptDictionariesModule
import com.belvarix.util.Storage
import com.priretia.payment.fuel.PaymentPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Named

/**
 * What the fuel purchase progress screen takes from the app: the fuel purchase storage, the
 * device id payments are made under, and the receipt icons of the payment methods.
 */
@Module(includes = [ReceiptDictionariesModule::class])
class FuelPurchaseProgressDependenciesModule {

    /**
     * Makes the storage bound under FUEL_PURCHASE_STORAGE injectable without a qualifier, so the
     * progress code can ask for any Storage.
     */
    @Provides
    fun storage(@Named(PriretiaApplication.FUEL_PURCHASE_STORAGE) storage: Storage): Storage = storage

    /**
     * Unscoped, so the preference is read on each injection; an unset device id makes `!!` throw,
     * and building the screen's graph fails.
     */
    @Provides
    fun deviceId(preferences: PaymentPreferences): String = preferences.deviceId.get()!!
}
