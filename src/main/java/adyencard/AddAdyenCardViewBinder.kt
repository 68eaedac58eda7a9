/*
 * Binds the add-card controller's state stream to the add-card screen on the main thread. The
 * spinner shows only while InProgress. Saved closes the screen with RESULT_OK, Declined and Failed
 * show a dialog whose OK closes it with RESULT_CANCELED, and Cancelled either does the same with a
 * cancel message or closes at once, depending on how ScreenView was built.
 */
package adyencard

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.dorronex.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows where adding a card stands and closes the add-card screen with its result: OK once the
 * card is saved, cancelled otherwise.
 */
class AddAdyenCardViewBinder(
    private val screenView: ScreenView,
    private val controller: AddAdyenCardController,
) : BaseViewBinder() {

    override fun bindInternal(disposable: CompositeDisposable) {
        disposable.add(
            controller.observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    screenView.showProgress(state == AddAdyenCardController.State.InProgress)
                    // Idle and InProgress need nothing beyond the spinner. Because the stream
                    // replays its latest state, a new binding acts at once on an ending that has
                    // already been reached.
                    when (state) {
                        AddAdyenCardController.State.Saved -> screenView.finish(Activity.RESULT_OK)
                        AddAdyenCardController.State.Declined -> screenView.showMessage(R.string.add_card_declined)
                        AddAdyenCardController.State.Cancelled -> screenView.onCancelled()
                        is AddAdyenCardController.State.Failed -> screenView.showMessage(R.string.payment_error_connection_issues_message)
                        else -> Unit
                    }
                }
        )
    }

    /**
     * The add-card screen. With [shouldHandleCancel] a cancelled card entry is told to the user
     * before the screen closes; without, the screen closes at once and the caller handles it.
     */
    class ScreenView(private val activity: AppCompatActivity, private val shouldHandleCancel: Boolean) {

        private val progress: View
        private val status: TextView

        /**
         * The layout must be set before the lookups, which find no views otherwise.
         */
        init {
            activity.setContentView(R.layout.activity_add_adyen_card)
            progress = activity.findViewById(R.id.add_card_progress)
            status = activity.findViewById(R.id.add_card_status)
        }

        fun showProgress(show: Boolean) {
            progress.visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * The dialog cannot be dismissed by back or an outside tap, so its OK button, which ends
         * the screen as cancelled, is the only way out. The message also stays in the status text.
         */
        fun showMessage(messageRes: Int) {
            status.setText(messageRes)
            AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> finish(Activity.RESULT_CANCELED) }
                .show()
        }

        fun onCancelled() {
            if (shouldHandleCancel) showMessage(R.string.add_card_cancelled) else finish(Activity.RESULT_CANCELED)
        }

        fun finish(resultCode: Int) {
            activity.setResult(resultCode)
            activity.finish()
        }
    }
}
