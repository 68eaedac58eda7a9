/*
 * Implements the single-wash summary as a program name and price above a payment method chooser.
 * The chooser's selections, retries and proceed clicks are passed straight out as the interface's
 * streams.
 */
package carwash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.ktx.formatPrices
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import io.reactivex.Observable

/** [CarWashProgramSummaryView] laid out as the program's name and prices above the payment method view. */
class CarWashProgramSummaryLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), CarWashProgramSummaryView {

    private val programName: TextView
    private val programPrice: TextView
    private val paymentMethodView: StatefulPaymentMethodView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_carwash_program_summary, this)
        programName = findViewById(R.id.program_name)
        programPrice = findViewById(R.id.program_price)
        paymentMethodView = findViewById(R.id.paymentMethodView)
        // The proceed button is always shown; showPaymentMethods decides whether it can be tapped.
        paymentMethodView.proceedVisibility = true
    }

    /**
     * Lets callers add this layout to a view hierarchy through the interface alone.
     */
    override fun asView(): View = this

    override fun showProgram(program: CarWashProgram) {
        programName.text = program.name
        // Uses the same formatPrices as the picker rows, so both screens show prices alike.
        programPrice.text = program.formatPrices(context)
    }

    override fun showPaymentMethods(state: PaymentMethodsState) {
        paymentMethodView.setState(state)
        // Proceed is enabled only in the Success state, so a wash can't be confirmed while methods
        // are loading or after a failed load.
        paymentMethodView.proceedEnabled = state is PaymentMethodsState.Success
    }

    override fun methodSelections(): Observable<PaymentMethodUiData> = paymentMethodView.methodSelected

    override fun retryClicks(): Observable<Any> = paymentMethodView.retryClicks

    override fun confirmClicks(): Observable<Any> = paymentMethodView.proceedClicks
}
