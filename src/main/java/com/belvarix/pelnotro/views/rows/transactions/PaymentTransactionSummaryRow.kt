package com.belvarix.pelnotro.views.rows.transactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R

class PaymentTransactionSummaryRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var headerTitle: TextView
    private var headerValue: TextView
    private var itemTitle: TextView
    private var itemValue: TextView

    init {
        // Passing this as root attaches the inflated children to the row, so the lookups below
        // find them.
        View.inflate(context, R.layout.view_payment_transaction_summary_row, this)
        headerTitle = findViewById(R.id.header_title)
        headerValue = findViewById(R.id.header_value)
        itemTitle = findViewById(R.id.item_title)
        itemValue = findViewById(R.id.item_value)
    }

    fun setHeaderTitle(str: String) {
        headerTitle.text = str
    }

    /**
     * strRes must be a string resource ID, otherwise setText throws Resources.NotFoundException.
     */
    fun setHeaderTitle(strRes: Int) {
        headerTitle.setText(strRes)
    }

    fun setHeaderValue(str: String) {
        headerValue.text = str
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to both item views, leaving the header
     * untouched.
     */
    fun setItemVisibility(visibility: Int) {
        itemTitle.visibility = visibility
        itemValue.visibility = visibility
    }

    fun setItemTitle(str: String) {
        itemTitle.text = str
    }

    fun setItemValue(str: String) {
        itemValue.text = str
    }
}
