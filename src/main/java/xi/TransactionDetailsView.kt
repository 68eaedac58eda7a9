/*
 * Fills the rows of an inflated receipt layout: each setter writes one TextView, looked up by id
 * on every call, and the seller setter joins the seller's non-null fields.
 */
package xi

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import fj.CarWashSubscriptionTransaction
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** The receipt of one transaction: place, date, payment method, product and price, totals and seller. */
class TransactionDetailsView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_transaction_details, this)
    }

    /**
     * A null value clears the text.
     */
    private fun text(id: Int, value: CharSequence?) {
        findViewById<TextView>(id).text = value
    }

    fun setLocation(location: String?) = text(R.id.transaction_details_location, location)

    /**
     * Uses the medium date-time format of the default locale; a null date clears the field.
     */
    fun setDate(date: DateTime?) =
        text(R.id.transaction_details_date, date?.toString(DateTimeFormat.mediumDateTime()))

    fun setPaymentMethod(paymentMethod: String?) = text(R.id.transaction_details_payment_method, paymentMethod)

    fun setSubItemName(name: String) = text(R.id.transaction_details_item_name, name)

    fun setSubItemValue(value: String) = text(R.id.transaction_details_item_value, value)

    fun setTotalValue(value: String) = text(R.id.transaction_details_total, value)

    fun setTotalVatValue(value: String) = text(R.id.transaction_details_vat, value)

    /**
     * Missing parts are skipped, so name A, a null address and number 5 give "A\n5"; a null seller
     * clears the row.
     */
    fun setSeller(seller: CarWashSubscriptionTransaction.Seller?) = text(
        R.id.transaction_details_seller,
        seller?.let { listOfNotNull(it.name, it.address, it.organizationNumber, it.vatRegistryNumber).joinToString("\n") }
    )
}
