package com.belvarix.extra.join

import analytics.AnalyticsTracker
import com.belvarix.extra.join.remote.api.JoinExtraService
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import joindata.JoinExtraRepository
import joindata.JoinUseCase
import retrofit2.Retrofit

/** The join IPC service's bindings: the join configuration and join calls on the app's back end. */
@Module
internal object JoinExtraServiceModule {

    @Provides
    fun joinExtraService(retrofit: Retrofit): JoinExtraService = retrofit.create(JoinExtraService::class.java)

    @Provides
    fun joinExtraRepository(service: JoinExtraService) = JoinExtraRepository(service)

    @Provides
    fun joinUseCase(service: JoinExtraService) = JoinUseCase(service)

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
