/*
 * Vertical tutorial view. The layout holds three step sections and an OK button; each section gets
 * its number and text, and its own button is hidden.
 */
package ta

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.payment.tutorial.PaymentTutorialSectionView

/**
 * The in-app payment tutorial: its numbered steps, one section each, and the button that closes it.
 */
class PaymentTutorialView(context: Context) : LinearLayout(context) {

    private val okButton: Button

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_payment_tutorial, this)
        okButton = findViewById(R.id.ok_button)
        // Ids and texts are paired by position, so index 0 becomes step 1: add a card, then pick a
        // pump, then pay.
        listOf(R.id.section_add_card, R.id.section_pick_pump, R.id.section_pay)
            .zip(listOf(R.string.payment_tutorial_add_card, R.string.payment_tutorial_pick_pump, R.string.payment_tutorial_pay))
            .forEachIndexed { index, (sectionId, textRes) ->
                val section: PaymentTutorialSectionView = findViewById(sectionId)
                section.setNumber(index + 1)
                section.setText(textRes)
                section.getButton().visibility = View.GONE
            }
    }

    fun setOnOkClickListener(listener: () -> Unit) {
        // Each call replaces the earlier listener.
        okButton.setOnClickListener { listener() }
    }
}
