/*
 * Builds picker items from the descriptor methods only, leaving the other kinds out, then maps the
 * tapped item back to its method.
 */
package paymentmethods

import android.content.Context
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.ui.PaymentPicker
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiData

/**
 * Shows the available payment methods of [data] in the payment picker, the chosen one marked; a
 * tap reports the picked method to [onMethodChosen].
 */
class PaymentMethodChooserDialog(
    private val context: Context,
    private val data: PaymentMethodsUiData,
    private val onMethodChosen: (PaymentMethodUiData) -> Unit
) {

    fun show() {
        val methods = data.availableMethods.filterIsInstance<PaymentDescriptorUiData>()
        // Each item carries the key, whether it equals the chosen method, and the descriptor's
        // extra, with a plain Any when there is none.
        val items = methods.map { PaymentPicker.Item(it.key, it == data.chosenMethod, it.descriptor.extra ?: Any()) }
        // The items and the methods share one order, so the index that indexOf finds among the
        // items (comparing with equals) is also the tapped method's index.
        PaymentPicker(context).apply { listener = { onMethodChosen(methods[items.indexOf(it)]) } }.show(items)
    }
}
