/*
 * Dagger bindings for the join service, which createExtraService builds from the context, and for
 * the repository and use case that both wrap it. No binding is scoped, so each injection builds a
 * new instance. The analytics logger binding exposes the app's AnalyticsTracker under the
 * AnalyticsLogger type.
 */
package com.belvarix.extra.join

import analytics.AnalyticsTracker
import android.content.Context
import com.belvarix.extra.join.remote.api.JoinExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import joindata.JoinExtraRepository
import joindata.JoinUseCase

/** The join IPC service's bindings: the join configuration and join calls on the club's endpoint. */
@Module
internal object JoinExtraServiceModule {

    @Provides
    fun joinExtraService(context: Context): JoinExtraService = createExtraService(context, JoinExtraService::class.java)

    @Provides
    fun joinExtraRepository(service: JoinExtraService) = JoinExtraRepository(service)

    @Provides
    fun joinUseCase(service: JoinExtraService) = JoinUseCase(service)

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
