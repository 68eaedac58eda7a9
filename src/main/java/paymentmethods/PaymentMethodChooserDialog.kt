package paymentmethods

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.belvarix.payment.ui.setRecent
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiData
import com.dorronex.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet listing the available payment methods of [data], the chosen one marked; a tap
 * reports the picked method to [onMethodChosen] and closes the sheet.
 */
class PaymentMethodChooserDialog(
    context: Context,
    private val data: PaymentMethodsUiData,
    private val onMethodChosen: (PaymentMethodUiData) -> Unit
) : BottomSheetDialog(context) {

    override fun show() {
        val list = View.inflate(context, R.layout.view_payment_method_bottom_sheet, null) as ViewGroup
        data.availableMethods.forEach { method ->
            val item = PaymentMethodItemView(context)
            item.setIcon(method.iconResId)
            item.header.text = method.getDisplayTitle(context)
            item.setRecent(method == data.chosenMethod)
            item.setOnClickListener {
                onMethodChosen(method)
                dismiss()
            }
            list.addView(item)
        }
        setContentView(list)
        super.show()
    }
}
