/*
 * Inflates the confirmation layout and keeps its views. bind fills the title, price and plan
 * label, while setPlatesNumber and setProgressVisible each update one view. The stay-in/out group
 * and the confirm button are internal fields, so other classes in the module can reach them.
 */
package yd

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.dorronex.android.R

/**
 * The wash confirmation with an optional upgrade: the plan, its price and label, the plates, a
 * stay-in/out pick where the site offers both, the payment part below and a confirm button.
 */
class CwcConfirmationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val priceView: TextView
    private val planLabelView: TextView
    private val platesView: TextView
    private val progressView: View
    /**
     * Internal, so code in the same module can read the pick and set listeners.
     */
    internal val stayInOutGroup: RadioGroup
    internal val confirmButton: Button

    /**
     * Views are looked up once here, so the layout must contain all seven ids.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_cwc_confirmation, this)
        titleView = findViewById(R.id.cwc_confirmation_title)
        priceView = findViewById(R.id.cwc_confirmation_price)
        planLabelView = findViewById(R.id.cwc_confirmation_plan_label)
        platesView = findViewById(R.id.cwc_confirmation_plates)
        progressView = findViewById(R.id.cwc_confirmation_progress)
        stayInOutGroup = findViewById(R.id.cws_consume_stay_in_out)
        confirmButton = findViewById(R.id.cwc_confirmation_confirm)
    }

    /** A null price hides the price line. */
    fun bind(title: String, price: String?, planLabel: String) {
        titleView.text = title
        priceView.text = price
        // isVisible set to false means GONE, so a hidden price line frees its space.
        priceView.isVisible = price != null
        planLabelView.text = planLabel
    }

    fun setPlatesNumber(platesNumber: String) {
        platesView.text = platesNumber
    }

    /**
     * Hiding uses GONE as well, so the progress view takes no space while hidden.
     */
    fun setProgressVisible(visible: Boolean) {
        progressView.isVisible = visible
    }
}
