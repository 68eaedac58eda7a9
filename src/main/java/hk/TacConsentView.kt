/*
 * Builds the consent sheet from a list of descriptors and keeps a map from each group to its row,
 * so later calls can tick or disable rows. setState and setProcessing only touch the rows the last
 * bind created, so bind must run first. Tick changes and link taps go straight out through the
 * callbacks given to bind. The view keeps no consent state of its own.
 */
package hk

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.belvarix.view.tac.item.TacGroupItemView
import com.dorronex.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The consent sheet's content: one ticked row per terms group (its action opens the terms), a
 * continue button, and a progress bar shown in place of the button while processing.
 */
class TacConsentView(context: Context) : FrameLayout(context) {

    private val items: LinearLayout
    private val continueButton: Button
    private val progress: ProgressBar
    /**
     * TacGroupEntity is a data class, so two groups with the same name and url share one key. The
     * later row replaces the earlier one in the map, although both stay on screen.
     */
    private val rows = mutableMapOf<TacGroupEntity, TacGroupItemView>()

    init {
        inflate(context, R.layout.tac_consent_sheet, this)
        items = findViewById(R.id.tac_consent_items)
        continueButton = findViewById(R.id.tac_consent_continue)
        progress = findViewById(R.id.tac_consent_progress)
    }

    fun bind(
        descriptors: List<TacConsentDescriptor>,
        onConsentChanged: (TacGroupEntity, Boolean) -> Unit,
        onLinkClicked: (TacGroupEntity) -> Unit,
    ) {
        // Clears the old rows and the map first, so binding again replaces the list instead of
        // adding to it.
        items.removeAllViews()
        rows.clear()
        descriptors.forEach { descriptor ->
            val group = descriptor.group
            TacGroupItemView(context).apply {
                setTitleText(group.name)
                setActionText(context.getString(R.string.tac_consent_read_terms))
                // The row starts from defaultConsent. Each later change reports the new tick
                // together with its group.
                setChecked(descriptor.defaultConsent)
                setOnCheckedChangeListener { onConsentChanged(group, it) }
                setOnActionClick { onLinkClicked(group) }
            }.also {
                rows[group] = it
                items.addView(it)
            }
        }
    }

    fun setOnContinueClickListener(listener: (View) -> Unit) {
        continueButton.setOnClickListener(listener)
    }

    /** Opens the fragment's bottom sheet fully, so every group shows at once. */
    fun attachFragment(fragment: DialogFragment) {
        (fragment.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Groups that have no row are ignored. Rows that are missing from consents keep their current
     * tick.
     */
    fun setState(consents: Map<TacGroupEntity, Boolean>) {
        consents.forEach { (group, consented) -> rows[group]?.setChecked(consented) }
    }

    fun setProcessing(isProcessing: Boolean) {
        // INVISIBLE keeps the button's space in the layout, while the idle progress bar takes no
        // space at all.
        continueButton.visibility = if (isProcessing) View.INVISIBLE else View.VISIBLE
        progress.visibility = if (isProcessing) View.VISIBLE else View.GONE
        // Rows are disabled while the progress bar shows, so ticks cannot change during
        // processing.
        rows.values.forEach { it.setItemEnabled(!isProcessing) }
    }
}
