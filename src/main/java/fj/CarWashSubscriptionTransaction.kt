package fj

import org.joda.time.DateTime
import java.math.BigDecimal
import java.util.Currency

/** One transaction of the user's car-wash subscription history, as the transactions screens show it. */
data class CarWashSubscriptionTransaction(
    val location: String?,
    val date: DateTime?,
    val productName: String?,
    val type: String?,
    val paymentMethod: String?,
    val price: BigDecimal,
    val vatAmount: BigDecimal,
    val currency: Currency?,
    val seller: Seller?
) {
    /** Who sold the transaction: name, address, organisation and VAT registry numbers. */
    data class Seller(
        val name: String,
        val address: String,
        val organizationNumber: String,
        val vatRegistryNumber: String?
    )
}
