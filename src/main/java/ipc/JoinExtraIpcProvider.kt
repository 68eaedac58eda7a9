/*
 * Factory methods that the join IPC binder calls each time it builds the join screen's
 * dependencies.
 */
package ipc

import com.belvarix.tools.analytics.AnalyticsLogger
import joindata.JoinExtraRepository
import joindata.JoinUseCase

/** What the join IPC service provides to the clients bound to it. */
interface JoinExtraIpcProvider {
    fun provideConfigInfoRepository(): JoinExtraRepository
    fun provideLogger(): AnalyticsLogger
    fun provideJoinUseCase(): JoinUseCase
}
