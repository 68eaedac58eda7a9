/*
 * Separates the single-wash summary's display and input from its layout. Callers push a program
 * and a payment state in, and subscribe to the selection, retry and confirm streams coming out.
 */
package carwash

import android.view.View
import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import io.reactivex.Observable

/** The single-wash summary: the chosen program with its price, and the payment method to pay it with. */
interface CarWashProgramSummaryView {
    fun asView(): View
    fun showProgram(program: CarWashProgram)
    fun showPaymentMethods(state: PaymentMethodsState)
    fun methodSelections(): Observable<PaymentMethodUiData>
    fun retryClicks(): Observable<Any>
    fun confirmClicks(): Observable<Any>
}
