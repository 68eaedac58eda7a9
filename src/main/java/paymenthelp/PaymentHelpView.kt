/*
 * Builds the payment help screen from its layout and keeps its title and text in step with the
 * chosen help type. The layout is inflated in the first init block, before the property lookups
 * below run. The two click streams are exposed for a caller to subscribe to, and the view itself
 * acts on neither.
 */
package paymenthelp

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.jakewharton.rxbinding.view.RxView
import rx.Observable

/**
 * The payment help screen: a toolbar, the help text of its [type] (fuel unless set), a button
 * that rings the station and a close button.
 */
class PaymentHelpView(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.view_payment_help, this)
        orientation = VERTICAL
    }

    /**
     * Property initializers and init blocks run in the order they are written, so these lookups
     * depend on the layout being inflated above.
     */
    val toolbar: Toolbar = findViewById(R.id.toolbar)
    private val title: TextView = findViewById(R.id.payment_help_title)
    private val text: TextView = findViewById(R.id.payment_help_text)

    val ringStationClicks: Observable<Void> = RxView.clicks(findViewById(R.id.payment_help_ring_station))
    val closeButtonClicks: Observable<Void> = RxView.clicks(findViewById(R.id.payment_help_close))

    /**
     * Setting the type rewrites both texts at once; the second init block shows the default, since
     * an initial value does not go through this setter.
     */
    var type: HelpType = HelpType.FUEL
        set(value) {
            field = value
            show(value)
        }

    init {
        show(type)
    }

    private fun show(type: HelpType) = when (type) {
        HelpType.FUEL -> {
            title.setText(R.string.payment_help_fuel_title)
            text.setText(R.string.payment_help_fuel_text)
        }
        HelpType.CAR_WASH -> {
            title.setText(R.string.payment_help_car_wash_title)
            text.setText(R.string.payment_help_car_wash_text)
        }
    }
}
