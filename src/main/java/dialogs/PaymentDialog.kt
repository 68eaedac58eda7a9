/*
 * Builds and shows an AppCompat alert in one call from fixed string resources; OK has a null
 * listener, so it only closes the dialog.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dorronex.android.R

/** The dialog a car wash payment asked for on the car wash map opens: how to pay for the wash, with an OK button. */
class PaymentDialog(private val context: Context) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.station_card_car_wash_payment)
            .setMessage(R.string.payment_car_wash_dialog_message)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }
}
