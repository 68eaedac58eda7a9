/*
 * Inflates one numbered instruction row and seeds its number and text from the
 * InstructionSectionView XML attributes at construction. The setters and the exposed number and
 * section TextViews let callers replace either value afterwards.
 */
package com.belvarix.pelnotro.feature.payment.carwash.status

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.dorronex.android.R
import com.dorronex.android.R.styleable as StyleableResources

/**
 * Defines a single numbered step of the car wash instructions.
 */
class InstructionSectionView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val numberTextView: TextView
    private val sectionTextView: TextView

    init {
        inflate(context, R.layout.view_payment_car_wash_instruction_section, this)
        numberTextView = findViewById(R.id.section_number)
        sectionTextView = findViewById(R.id.section_text)

        // A missing number attribute defaults to 0, so the row shows "0".
        val styleableAttributes =
            context.obtainStyledAttributes(attrs, StyleableResources.InstructionSectionView)

        // Index 0: section number, index 1: section text
        numberTextView.text = styleableAttributes.getInteger(
            0,
            0
        ).toString()

        // An absent text attribute yields null, leaving the text empty.
        sectionTextView.text =
            styleableAttributes.getString(1)

        // The TypedArray must be recycled after the last read and not used afterwards.
        styleableAttributes.recycle()
    }

    val number: TextView get() = numberTextView

    val section: TextView get() = sectionTextView

    /**
     * Sets the section identified by specific resource identifier.
     */
    fun setText(@StringRes textRes: Int) {
        sectionTextView.setText(textRes)
    }

    /**
     * Sets the section by raw string.
     */
    fun setText(text: String) {
        sectionTextView.text = text
    }

    fun setNumber(numberInt: Int) {
        // The integer is shown as plain decimal text, for example 3 becomes "3".
        numberTextView.text = numberInt.toString()
    }

}
