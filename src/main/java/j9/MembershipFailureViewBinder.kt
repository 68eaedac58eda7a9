/*
 * Calls must pair: unbind clears the listener, so clicks after it no longer reach the view model.
 */
package j9

/** Passes the retry clicks of [view] to [viewModel] while bound. */
class MembershipFailureViewBinder(
    private val view: MembershipFailureView,
    private val viewModel: MembershipFailureViewModel
) {

    fun bind() {
        view.setOnRetryClickListener(viewModel::onRetryClicked)
    }

    fun unbind() {
        view.setOnRetryClickListener(null)
    }
}
