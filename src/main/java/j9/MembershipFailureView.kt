/*
 * A centred column filling its parent, with a message and a retry button. The retry listener set
 * on it is its only output.
 */
package j9

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R

/** Built in code: says the club membership could not be checked and offers to try again. */
class MembershipFailureView(context: Context) : LinearLayout(context) {

    private val retryButton = Button(context).apply { setText(R.string.extra_membership_failure_retry) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.extra_membership_failure_message)
        })
        addView(retryButton)
    }

    fun setOnRetryClickListener(listener: (() -> Unit)?) {
        // A null listener clears the button's click handler. Otherwise the clicked view is ignored
        // and the plain callback runs.
        retryButton.setOnClickListener(listener?.let { { _ -> it() } })
    }
}
