package com.belvarix.feature.transactions.remote.model

import com.dorronex.commons.proguard.Keep

/**
 * A carwash subscription history
 *
 * @param summary monthly summary of the carwash subscription use
 * @param transactions Carwash subscription use transaction
 */
@Keep
data class CarWashSubscriptionHistoryRemote(
    val summary: SummaryRemote?,
    val transactions: List<CarWashSubscriptionHistoryTransactionRemote>?
)
