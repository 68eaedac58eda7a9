/*
 * Finds the sheet's rows container, continue button and progress bar once, at construction.
 * setItems replaces the rows; setProcessing(true) swaps the button for the progress bar and
 * disables the rows, and setProcessing(false) restores them.
 */
package wi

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
 * The consent bottom sheet's content: the rows given to [setItems], a continue button, and a
 * progress bar shown in place of the button while processing.
 */
class TacConsentBottomSheetView(context: Context) : FrameLayout(context) {

    private val items: LinearLayout
    private val continueButton: Button
    private val progress: ProgressBar

    init {
        inflate(context, R.layout.tac_consent_sheet, this)
        items = findViewById(R.id.tac_consent_items)
        continueButton = findViewById(R.id.tac_consent_continue)
        progress = findViewById(R.id.tac_consent_progress)
    }

    fun setItems(rows: List<View>) {
        // Earlier rows are removed first, so passing the same row views again doesn't fail because
        // they already have a parent.
        items.removeAllViews()
        rows.forEach(items::addView)
    }

    fun setOnContinueClickListener(listener: (View) -> Unit) {
        continueButton.setOnClickListener(listener)
    }

    /** Opens the fragment's bottom sheet fully, so every group shows at once. */
    fun attachTo(fragment: DialogFragment) {
        (fragment.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun setProcessing(isProcessing: Boolean) {
        // INVISIBLE keeps the button's space, so the layout doesn't shift while the progress bar
        // shows.
        continueButton.visibility = if (isProcessing) View.INVISIBLE else View.VISIBLE
        progress.visibility = if (isProcessing) View.VISIBLE else View.GONE
        // Only TacGroupItemView rows are disabled; other row types are left as they are.
        for (i in 0 until items.childCount) (items.getChildAt(i) as? TacGroupItemView)?.setItemEnabled(!isProcessing)
    }
}
