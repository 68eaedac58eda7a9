package com.belvarix.fuel.di

import android.content.Context
import com.belvarix.pelnotro.api.ServiceConfig
import com.priretia.payment.fuel.api.PaymentService
import dagger.Module
import dagger.Provides
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Retrofit
import javax.inject.Singleton

/** Gives the fuel purchase its back-end service (pumps, orders, fuelling state) on the app's API endpoint. */
@Module
class FuelPaymentServiceModule {

    @Provides @Singleton
    fun paymentService(context: Context): PaymentService {
        val config = ServiceConfig()
        return PaymentService.create(
            Retrofit.Builder()
                .baseUrl(config.endpoint)
                .client(config.getRestClient(context, emptyList()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        )
    }
}
