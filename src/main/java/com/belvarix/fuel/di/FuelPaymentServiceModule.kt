/*
 * Provides one shared PaymentService for the fuel purchase, made by PaymentService.create from the
 * Retrofit builder that apiRetrofitBuilder prepares for the given context.
 */
package com.belvarix.fuel.di

import android.content.Context
import com.belvarix.carwash.di.apiRetrofitBuilder
import com.priretia.payment.fuel.api.PaymentService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** Gives the fuel purchase its back-end service (pumps, orders, fuelling state) on the app's API endpoint. */
@Module
class FuelPaymentServiceModule {

    @Provides @Singleton
    fun paymentService(context: Context): PaymentService = PaymentService.create(apiRetrofitBuilder(context))
}
