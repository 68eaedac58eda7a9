/*
 * A view that inflates the init layout into itself and exposes two visibility switches. Its Binder
 * drives those switches from the init view model's states and turns retry clicks into new fetches.
 * The binder observes states on the scheduler it is given, so view updates happen there. The retry
 * button is internal, so only code in this module can bind it.
 */
package ce

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorronex.android.R
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.jakewharton.rxbinding2.view.RxView
import errorhandling.GlobalUIErrorHandler
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/** The car-wash consumption init screen: a loading indicator while the station's offer loads, an offline view with retry when it fails. */
class CwcInitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Each view is looked up on first use, which comes after init has inflated the layout, so
     * these ids must exist in that layout.
     */
    private val loadingIndicatorView: View by lazy { findViewById(R.id.loading_indicator) }
    private val errorView: View by lazy { findViewById(R.id.offline_view) }
    internal val retryButton: Button by lazy { findViewById(R.id.retry_button) }

    init {
        inflate(context, R.layout.view_init_single_wash_car_wash, this)
    }

    fun showLoadingIndicator(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the view's space in the layout while hidden.
        loadingIndicatorView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showError(visible: Boolean) {
        errorView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Shows the view model's loading and error states; an error the app handles globally (offline, service down) is shown that way. */
    class Binder(
        private val view: CwcInitView,
        private val viewModel: CwcInitViewModel,
        private val scheduler: Scheduler,
        private val globalUIErrorHandler: GlobalUIErrorHandler
    ) : BaseViewBinder() {

        override fun bindInternal(disposable: CompositeDisposable) {
            // Retry clicks are throttled: after one click, further clicks within a second are
            // dropped, so a double tap starts only one fetch.
            disposable.addAll(
                viewModel.states()
                    .observeOn(scheduler)
                    .subscribe { handleState(it) },
                RxView.clicks(view.retryButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe { viewModel.fetch() }
            )
        }

        private fun handleState(state: CwcInitViewModel.State) {
            // Every state sets both views, so Idle and Fetched hide both, and each state undoes
            // what an earlier one showed.
            view.showLoadingIndicator(state is CwcInitViewModel.State.Loading)
            view.showError(state is CwcInitViewModel.State.Error)
            if (state is CwcInitViewModel.State.Error) globalUIErrorHandler.handle(state.error)
        }
    }
}
