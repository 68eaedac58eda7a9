/*
 * A LinearLayout that inflates a progress indicator with a text label beneath it and shows a
 * default authorization message. The bold and allCaps properties restyle that label whenever they
 * are set, and setText replaces its text.
 */
package com.belvarix.pelnotro.feature.payment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.dorronex.android.R

class LabelledProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labelledProgress: View
    private val progressLabel: TextView

    var bold: Boolean = false
        set(value) {
            field = value
            // Bold picks a bold text appearance and font, and false picks the regular appearance
            // with the medium font.
            val textAppearanceRes = if (value) R.style.TextAppearance_Large_Bold else R.style.TextAppearance_Large
            val fontRes = if (value) R.font.gotham_bold else R.font.gotham_medium
            val fontTypeful = ResourcesCompat.getFont(context, fontRes)
            // The typeface is set after the text appearance so that the chosen font resource
            // overrides any font the style applies.
            TextViewCompat.setTextAppearance(progressLabel, textAppearanceRes)
            progressLabel.typeface = fontTypeful
        }
    var allCaps: Boolean = false
        set(value) {
            field = value
            progressLabel.isAllCaps = value
        }

    /**
     * The property defaults of false do not run the setters, so assigning true here is what
     * applies caps and bold styling. progressLabel must already be found before these assignments,
     * because both setters use it.
     */
    init {
        View.inflate(context, R.layout.view_payment_labelled_progress, this)
        labelledProgress = findViewById(R.id.labelled_progress)
        progressLabel = findViewById(R.id.progress_label)
        allCaps = true
        bold = true
        progressLabel.setText(R.string.payment_confirming_authorization)
    }

    fun setText(text: String) {
        progressLabel.text = text
    }

    fun setText(@StringRes text: Int) {
        progressLabel.setText(text)
    }
}
