/*
 * Shows a bottom sheet with one row per Item and hands the tapped Item to listener, then closes
 * the sheet. show builds each row's icon, header and selected styling with getIconRes,
 * getHeaderString and setRecent. listener must be set before a row is tapped for the choice to be
 * delivered.
 */
package com.belvarix.payment.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView
import com.google.android.material.bottomsheet.BottomSheetDialog

class PaymentPicker(ctx: Context) : BottomSheetDialog(ctx) {

    /**
     * The default extra is a plain object rather than a PaymentCard, so an Adyen credit-card item
     * without a card gets the generic card header and icon.
     */
    class Item(val key: PaymentKey, val isSelected: Boolean = false, val extra: Any = Any())

    var listener: ((item: Item) -> Unit)? = null

    @SuppressLint("InflateParams")
    fun show(items: List<Item>) {
        val list = View.inflate(context, R.layout.view_payment_method_bottom_sheet, null) as ViewGroup

        items.toList().forEach { method ->
            val item = PaymentMethodItemView(context)
            item.setIcon(getIconRes(method))
            item.header.text = getHeaderString(method, item.context)
            item.setRecent(method.isSelected)

            // listener is called before dismiss; with no listener set, a tap only closes the
            // sheet.
            item.setOnClickListener {
                listener?.invoke(method)
                dismiss()
            }
            list.addView(item)
        }
        // setContentView replaces any earlier content, so each call to show rebuilds the rows from
        // items.
        setContentView(list)
        show()
    }
}
