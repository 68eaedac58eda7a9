/*
 * getTransactions asks the service for one month, maps each remote record to a
 * CarWashSubscriptionTransaction, and returns the list in a Single.
 */
package ej

import com.belvarix.feature.transactions.remote.api.TransactionsService
import com.belvarix.feature.transactions.remote.model.CarWashSubscriptionHistoryTransactionRemote
import fj.CarWashSubscriptionTransaction
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.YearMonth
import java.math.BigDecimal
import javax.inject.Inject

/** The user's car-wash subscription transactions of one month, with the washes used, from the back end. */
class TransactionsOverviewRepository @Inject constructor(private val transactionsService: TransactionsService) {

    /**
     * The month is sent as YearMonth's ISO text, year and month joined by a hyphen; a null
     * transaction list becomes empty.
     */
    fun getTransactions(yearMonth: YearMonth): Single<List<CarWashSubscriptionTransaction>> =
        transactionsService.getCwsTransactions(yearMonth.toString(), true)
            .map { history -> history.transactions.orEmpty().map { it.toTransaction() } }

    /**
     * Null amounts become zero and a null timestamp a null date; DateTime.parse throws on
     * malformed text, which fails the whole Single.
     */
    private fun CarWashSubscriptionHistoryTransactionRemote.toTransaction() = CarWashSubscriptionTransaction(
        location = siteName,
        date = transactionTimestamp?.let { DateTime.parse(it) },
        productName = productName,
        type = type,
        paymentMethod = paymentMethod,
        price = amount ?: BigDecimal.ZERO,
        vatAmount = vatAmount ?: BigDecimal.ZERO,
        currency = currency,
        seller = seller?.let {
            CarWashSubscriptionTransaction.Seller(it.name, it.address, it.organizationNumber, it.vatRegistryNumber)
        }
    )
}
