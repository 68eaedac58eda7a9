package com.belvarix.fuel.di

import android.content.Context
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.belvarix.util.Storage
import com.priretia.payment.fuel.PaymentPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Named

/**
 * What the fuel purchase progress screen takes from the app: the fuel purchase storage, the
 * device id payments are made under, and the receipt icons of the payment methods.
 */
@Module
class FuelPurchaseProgressDependenciesModule {

    @Provides
    fun storage(@Named(PriretiaApplication.FUEL_PURCHASE_STORAGE) storage: Storage): Storage = storage

    @Provides
    fun deviceId(preferences: PaymentPreferences): String = preferences.deviceId.get()!!

    /** A payment method's receipt icon is the app's drawable of the method's name, lower-cased. */
    @Provides
    fun receiptPaymentMethodDictionary(context: Context): ReceiptPaymentMethodDictionary =
        object : ReceiptPaymentMethodDictionary {
            override fun getPaymentMethodResId(paymentMethod: String): Int? =
                context.resources.getIdentifier(paymentMethod.lowercase(), "drawable", context.packageName)
                    .takeIf { it != 0 }
        }
}
