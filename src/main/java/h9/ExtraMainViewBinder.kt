/*
 * Subscribes to the view model's states on the main thread, where the navigator's fragment
 * transactions have to run, and maps each state to one screen.
 */
package h9

import errorhandling.GlobalUIErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** Shows, through [navigator], the screen of each state [viewModel] emits; a failure also goes to [errorHandler]. */
class ExtraMainViewBinder(
    private val navigator: ExtraMainNavigator,
    private val viewModel: ExtraMainViewModel,
    private val errorHandler: GlobalUIErrorHandler
) {

    private var subscription: Disposable? = null

    fun bind() {
        // Drops any earlier subscription, so calling bind twice leaves only one.
        subscription?.dispose()
        subscription = viewModel.states()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render)
    }

    fun unbind() {
        subscription?.dispose()
        // The subscription is disposed before the view model is cleared, so no state is rendered
        // while it clears.
        viewModel.clear()
    }

    private fun render(state: ExtraMainViewModel.State) {
        when (state) {
            ExtraMainViewModel.State.SignedOut -> navigator.showSignIn()
            ExtraMainViewModel.State.Loading -> navigator.showLoading()
            is ExtraMainViewModel.State.MembershipFailure -> {
                // The error is handed to the handler on every failure state, even when the failure
                // screen is already shown and the navigator keeps it.
                errorHandler.handle(state.error)
                navigator.showMembershipFailure()
            }
            ExtraMainViewModel.State.NotMember -> navigator.showJoinBanner()
            ExtraMainViewModel.State.NoCards -> navigator.showNoCards()
            ExtraMainViewModel.State.Member -> navigator.showClub()
        }
    }
}
