/*
 * Inflates the occupied-wash instruction layout and sets its title once, at construction, by
 * formatting the occupied title string with the start-wash label as its argument.
 */
package com.belvarix.pelnotro.feature.payment.carwash.status

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R

/**
 * View showing the car wash instruction title while the wash is occupied.
 */
class CarWashEnterInstructionWhenOccupiedView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val titleTextView: TextView

    init {
        inflate(context, R.layout.view_payment_car_wash_instruction_occupied, this)
        titleTextView = findViewById(R.id.title_text_view)
        // If the title string has no format placeholder, the start-wash label is dropped without
        // error.
        titleTextView.text = String.format(
            resources.getString(R.string.payment_car_wash_instruction_occupied_title),
            resources.getString(R.string.payment_car_wash_start_wash)
        )
    }
}
