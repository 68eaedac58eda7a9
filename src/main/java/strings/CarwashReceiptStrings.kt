/*
 * Wraps a Context to hand out the receipt's status texts and any other string resource.
 */
package strings

import android.content.Context
import androidx.annotation.StringRes
import com.dorronex.android.R

/** The texts a car-wash receipt shows, read from the app's strings. */
class CarwashReceiptStrings(private val context: Context) {

    /**
     * These getters read the resource on every access, so each text follows the context's current
     * configuration.
     */
    val statusSuccess: String get() = context.getString(R.string.payment_receipt_car_wash_status_success)

    val statusSuccessTunnel: String get() = context.getString(R.string.payment_receipt_car_wash_status_success_tunnel)

    val statusFailed: String get() = context.getString(R.string.payment_receipt_car_wash_status_failed)

    fun get(@StringRes resId: Int): String = context.getString(resId)
}
