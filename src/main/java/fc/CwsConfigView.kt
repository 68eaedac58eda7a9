/*
 * Inflates the configuration layout into itself and exposes the fields, buttons and panes for the
 * caller to wire up. Only the terms rows are built here: setTermsItems rebuilds them from
 * TermsItem values. Each row is a checkbox showing the name, next to a clickable title, and both
 * call back into the item's lambdas.
 */
package fc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** The purchase configuration screen: home station, registration number, the terms, and its loading and error panes. */
class CwsConfigView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Must stay above the properties: Kotlin runs init blocks and initialisers in the order they
     * appear, and the lookups below need the inflated layout.
     */
    init {
        inflate(context, R.layout.cws_config_view, this)
    }

    val stationInputField: TextInputEditText = findViewById(R.id.cwsConfigStationInput)
    val stationInputLayout: TextInputLayout = findViewById(R.id.cwsConfigStationLayout)
    val registrationNumberInputField: TextInputEditText = findViewById(R.id.cwsConfigRegistrationInput)
    val registrationNumberInputLayout: TextInputLayout = findViewById(R.id.cwsConfigRegistrationLayout)
    val continueButton: Button = findViewById(R.id.cwsConfigContinue)
    val retryButton: Button = findViewById(R.id.cwsConfigRetry)
    val dataPane: View = findViewById(R.id.cwsConfigDataPane)
    val progressIndicatorPane: View = findViewById(R.id.cwsConfigProgressPane)
    val errorPane: View = findViewById(R.id.cwsConfigErrorPane)
    private val termsContainer: ViewGroup = findViewById(R.id.cwsConfigTerms)

    fun setHomeSiteRequired(isRequired: Boolean) {
        stationInputLayout.hint = context.getString(
            if (isRequired) R.string.cwsConfig_homeStationRequired else R.string.cwsConfig_homeStation
        )
    }

    fun setTermsItems(items: List<TermsItem>) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        termsContainer.removeAllViews()
        items.forEach { item ->
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            row.addView(CheckBox(context).apply {
                text = item.name
                // The tick is set before the listener is attached, so restoring the state does not
                // call back into the item.
                isChecked = item.isChecked
                setOnCheckedChangeListener { _, checked -> item.onCheckedChanged(checked) }
            })
            row.addView(TextView(context).apply {
                text = item.title
                setOnClickListener { item.onTermsLinkClicked() }
            })
            termsContainer.addView(row)
        }
    }
}
