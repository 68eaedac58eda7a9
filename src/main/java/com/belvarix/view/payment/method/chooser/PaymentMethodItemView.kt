/*
 * Inflates a payment method row into this LinearLayout and exposes its icon, header, description,
 * content, background and dropdown views for callers to fill. Only the icon has its own setter,
 * which also handles visibility.
 */
package com.belvarix.view.payment.method.chooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dorronex.android.R.layout as Layouts
import com.dorronex.android.R.id as ViewIds

class PaymentMethodItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    val icon: ImageView
    val header: TextView
    val description: TextView

    val content: View
    val contentBackground: View

    val dropdown: View

    init {
        // Inflation must come before the lookups below, because findViewById only finds children
        // added by this call.
        inflate(context, Layouts.payment_method_item, this)

        icon = findViewById(ViewIds.icon)
        header = findViewById(ViewIds.payment_method_header)
        description = findViewById(ViewIds.payment_method_description)

        content = findViewById(ViewIds.item_content)
        contentBackground = findViewById(ViewIds.item_content_background)

        dropdown = findViewById(ViewIds.payment_method_dropdown)
    }

    fun setIcon(@DrawableRes res: Int?) {
        if (res != null) {
            icon.visibility = View.VISIBLE
            icon.setImageResource(res)
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the text beside
            // it does not shift.
            icon.visibility = View.INVISIBLE
        }
    }
}
