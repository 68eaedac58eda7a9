/*
 * Inflates one numbered tutorial section into this LinearLayout: a number label, a text and a
 * button. It exposes those children so a parent can fill them and wire the button.
 */
package com.belvarix.pelnotro.feature.payment.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R

class PaymentTutorialSectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val numberView: TextView
    private val sectionTextView: TextView
    private val sectionButton: Button

    init {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below find them. The layout must contain all three ids.
        View.inflate(context, R.layout.view_payment_tutorial_section, this)
        numberView = findViewById(R.id.section_number)
        sectionTextView = findViewById(R.id.section_text)
        sectionButton = findViewById(R.id.section_button)
    }

    fun getButton(): Button = sectionButton

    fun getNumber(): TextView = numberView

    fun getSection(): TextView = sectionTextView

    /**
     * Shows the number as decimal text, so 3 becomes "3".
     */
    fun setNumber(number: Int) {
        numberView.text = number.toString()
    }

    /**
     * Takes a string resource id, not literal text.
     */
    fun setText(resId: Int) {
        sectionTextView.setText(resId)
    }
}
