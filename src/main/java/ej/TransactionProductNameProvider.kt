/*
 * Takes productName as given whenever it is non-null, and only otherwise the default product text
 * resource.
 */
package ej

import android.content.Context
import com.dorronex.android.R
import fj.CarWashSubscriptionTransaction
import javax.inject.Inject

/** The product name a transaction shows: the back end's name, or the car-wash subscription's generic one. */
class TransactionProductNameProvider @Inject constructor(private val context: Context) {

    fun provide(transaction: CarWashSubscriptionTransaction): String =
        transaction.productName ?: context.getString(R.string.transaction_details_default_product)
}
