/*
 * Maps each car wash purchase step state onto one child of a ViewFlipper (payment loading, empty,
 * launch, about-to-start or progress, fast-drive warning) and reports every page switch through an
 * optional callback. ViewBinder subscribes to the view model's streams on the main thread, pushes
 * states and visibility flags into the view, and sends launch-view and retry clicks back to the
 * view model. MvvmView holds the activity and use cases that the binder uses for receipts, error
 * dialogs, back navigation and step progress. bind and unbind are paired, and clearing the
 * subscriptions lets the same binder bind again.
 */
package com.belvarix.carwash.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.belvarix.carwash.PopBackStackUseCase
import com.belvarix.carwash.progress.CarWashStepState.Authorized
import com.belvarix.carwash.progress.CarWashStepState.Created
import com.belvarix.carwash.progress.CarWashStepState.InUse
import com.belvarix.carwash.progress.CarWashStepState.Launch
import com.belvarix.carwash.progress.CarWashStepState.New
import com.belvarix.carwash.progress.CarWashStepState.PaymentStarted
import com.belvarix.carwash.progress.CarWashStepState.Ready
import com.belvarix.pelnotro.feature.payment.carwash.CarWashLaunchWashView
import com.belvarix.pelnotro.feature.payment.carwash.status.CarWashAboutToStartView
import com.belvarix.pelnotro.feature.payment.carwash.status.CarWashEnterInstructionWhenOccupiedView
import com.belvarix.pelnotro.feature.payment.carwash.status.CarWashProgressView
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.pelnotro.views.toAlertDialog
import com.belvarix.util.SetProgressUseCase

import com.dorronex.android.R

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.CompositeDisposable

import common.summaryUnavailableErrorItem

import widgets.showChild as showView
import dialogs.ErrorDialogs

class CarwashPurchaseProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    enum class ViewState {
        EMPTY_VIEW, CAR_WASH_IN_PROGRESS, PAYMENT_IN_PROGRESS, FAST_DRIVE_WARNING, ENTER_WASH_BAY
    }

    /**
     * Invoked from showState after every page switch; null means no listener.
     */
    private var viewStateChangedAction: ((ViewState) -> Unit)? = null

    /**
     * This init must stay above the findViewById properties, because Kotlin runs initializers in
     * declaration order and the lookups need the inflated layout.
     */
    init {
        inflate(context, R.layout.view_payment_car_wash_status, this)
    }

    private val flipperView: ViewFlipper = findViewById(R.id.flipper_view)
    private val loadingIndicatorView: View = findViewById(R.id.loading_indicator)
    private val loadingIndicatorTextView: TextView = findViewById(R.id.loading_indicator_message)
    private val paymentLoadingIndicatorView: View = findViewById(R.id.payment_loading_indicator)
    private val paymentLoadingIndicatorTextView: TextView = findViewById(R.id.payment_loading_indicator_message)
    private val emptyView: View = findViewById(R.id.empty_view)
    private val launchWashView: CarWashLaunchWashView = findViewById(R.id.launch_wash_view)
    private val progressContentLayout: FrameLayout = findViewById(R.id.progress_content_layout)
    private val aboutToStartView: CarWashAboutToStartView = findViewById(R.id.about_to_start_view)
    private val enterWhenOccupiedView: CarWashEnterInstructionWhenOccupiedView = findViewById(R.id.car_wash_enter_when_occupied)
    private val progressView: CarWashProgressView = findViewById(R.id.progress_view)
    private val retryView: View = findViewById(R.id.retry_view)
    private val retryButton: Button = findViewById(R.id.retry_button)

    fun setViewStateChangedAction(action: ((ViewState) -> Unit)?) {
        viewStateChangedAction = action
    }

    /**
     * PaymentStarted and Authorized set the message before switching pages, while New switches
     * without touching the message, so any earlier text and visibility remain; Completed leaves
     * the current page as it is.
     */
    fun setState(state: CarWashStepState) = when (state) {
        is New -> showPaymentLoadingIndicatorView()
        is Created -> showEmptyView()
        is PaymentStarted -> {
            paymentLoadingIndicatorTextView.visibility = View.VISIBLE
            paymentLoadingIndicatorTextView.setText(R.string.payment_confirming_authorization)
            showPaymentLoadingIndicatorView()
        }
        is Authorized -> {
            paymentLoadingIndicatorTextView.visibility = View.VISIBLE
            paymentLoadingIndicatorTextView.setText(R.string.payment_verifying_status)
            showPaymentLoadingIndicatorView()
        }
        is Launch -> showLaunchView(state)
        is Ready -> handleReadyState(state)
        is InUse -> showProgressView(state)
        is CarWashStepState.Completed -> Unit
    }

    /**
     * The case is chosen from the two flags: stayIn=false with fastDriveWarning=false builds a
     * claimed Launch state, fastDriveWarning=true shows the warning, and stayIn=true with
     * fastDriveWarning=false shows about-to-start.
     */
    private fun handleReadyState(state: Ready) = when {
        state.isClaimed() -> showLaunchView(Launch(Status.CLAIMED, StayInOutMode.OUT, false, listOf(), false, false))
        state.fastDriveWarning -> showEnterWhenOccupied()
        else -> showAboutToStartView()
    }

    private fun Ready.isClaimed() = !stayIn && !fastDriveWarning

    /**
     * Both this and showProgressView use the CAR_WASH_IN_PROGRESS page and only swap which of
     * progressView and aboutToStartView is visible.
     */
    private fun showAboutToStartView() {
        progressView.visibility = View.GONE
        aboutToStartView.visibility = View.VISIBLE
        showState(ViewState.CAR_WASH_IN_PROGRESS)
    }

    private fun showEnterWhenOccupied() = showState(ViewState.FAST_DRIVE_WARNING)

    /**
     * The visibility swap runs only on the first InUse state, so later updates just refresh the
     * minutes; a null remainingSeconds passes null through, and with integer seconds 150 becomes 2
     * because the division truncates.
     */
    private fun showProgressView(state: InUse) = state.apply {
        if (progressView.visibility != View.VISIBLE) {
            progressView.visibility = View.VISIBLE
            aboutToStartView.visibility = View.GONE
        }
        val minutesRemaining = remainingSeconds?.div(SECONDS_IN_MIN)
        progressView.setMinutesRemaining(minutesRemaining)
        showState(ViewState.CAR_WASH_IN_PROGRESS)
    }

    /**
     * The launch view receives the full state before its page is shown.
     */
    private fun showLaunchView(state: Launch) {
        launchWashView.state = state
        showState(ViewState.ENTER_WASH_BAY)
    }

    /**
     * Not cancelable, so the dialog closes only through a button; "no" just dismisses it, and
     * positiveAction runs only on "yes".
     */
    fun showConfirmCancellationDialog(positiveAction: () -> Unit) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.payment_car_wash_cancel_title)
            .setMessage(R.string.payment_car_wash_cancel_message)
            .setNegativeButton(R.string.no) { _, _ -> }
            .setPositiveButton(R.string.yes) { _, _ -> positiveAction() }
            .show()
    }

    private fun showEmptyView() = showState(ViewState.EMPTY_VIEW)

    /**
     * INVISIBLE rather than GONE keeps the indicator's layout space when it is hidden; ViewBinder
     * calls this from the view model's loading flag.
     */
    private fun showLoadingIndicatorView(enabled: Boolean) {
        loadingIndicatorView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    private fun showPaymentLoadingIndicatorView() = showState(ViewState.PAYMENT_IN_PROGRESS)

    /**
     * Same INVISIBLE handling as the loading indicator, driven by the view model's retry flag.
     */
    private fun showRetryView(enabled: Boolean) {
        retryView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Every page change passes through here, and the callback fires on each call even when the
     * page does not change, for example on each repeated InUse update.
     */
    private fun showState(state: ViewState) {
        when (state) {
            ViewState.EMPTY_VIEW -> flipperView.showView(emptyView)
            ViewState.CAR_WASH_IN_PROGRESS -> flipperView.showView(progressContentLayout)
            ViewState.PAYMENT_IN_PROGRESS -> flipperView.showView(paymentLoadingIndicatorView)
            ViewState.FAST_DRIVE_WARNING -> flipperView.showView(enterWhenOccupiedView)
            ViewState.ENTER_WASH_BAY -> flipperView.showView(launchWashView)
        }
        viewStateChangedAction?.invoke(state)
    }

    /**
     * Read back from the flipper's current child rather than stored, so it always matches what is
     * shown; an unmatched child reports EMPTY_VIEW.
     */
    val viewState: ViewState
        get() = when (flipperView.currentView) {
            emptyView -> ViewState.EMPTY_VIEW
            progressContentLayout -> ViewState.CAR_WASH_IN_PROGRESS
            paymentLoadingIndicatorView -> ViewState.PAYMENT_IN_PROGRESS
            enterWhenOccupiedView -> ViewState.FAST_DRIVE_WARNING
            launchWashView -> ViewState.ENTER_WASH_BAY
            else -> ViewState.EMPTY_VIEW
        }

    /**
     * Connects the view model to the view in both directions; it is not tied to the view's
     * lifecycle, so the owner must call bind and unbind.
     */
    class ViewBinder(private val mvvmView: MvvmView, private val view: CarwashPurchaseProgressView, internal val viewModel: CarwashPurchaseProgressViewModel) {

        /**
         * Holds every subscription made in bind so that unbind can drop them together.
         */
        private var disposables = CompositeDisposable()

        /**
         * View model streams are moved to the main thread because their handlers touch views or
         * show dialogs; click streams are left on the thread they emit on. Calling bind twice
         * without unbind subscribes everything twice. Cancel asks for confirmation before
         * cancelService runs.
         */
        fun bind() {
            disposables.addAll(
                viewModel.stepState.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state -> view.setState(state) },
                viewModel.retryViewVisibility.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { enabled -> view.showRetryView(enabled) },
                viewModel.loadingIndicatorViewVisibility.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { enabled -> view.showLoadingIndicatorView(enabled) },
                viewModel.onPurchaseFinishedSuccesfullyWithSummary
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mvvmView.showSummary(it) },
                viewModel.onPurchaseFinishedSuccesfullyWithoutSummary
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mvvmView.showSummaryUnavailableDialog() },
                viewModel.onPurchaseFinishedWithServiceError
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mvvmView.showCarwashServiceErrorDialog() },
                viewModel.popBackStackCommand
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mvvmView.popBackStackUseCase.invoke() },
                viewModel.stepProgress
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { step -> mvvmView.setProgressUseCase.setStep(step) },
                view.launchWashView.onStartClick.subscribe { viewModel.startService() },
                view.launchWashView.onCancelClick.subscribe { view.showConfirmCancellationDialog { viewModel.cancelService() } },
                view.launchWashView.onWashpointClicked.subscribe { integer -> viewModel.selectWashpoint(integer) },
                RxView.clicks(view.retryButton).subscribe { viewModel.fetchServiceStatus() }
            )
        }

        /**
         * clear disposes the subscriptions but keeps the composite usable, so bind can be called
         * again afterwards.
         */
        fun unbind() {
            disposables.clear()
        }
    }

    /**
     * Bundles the activity and collaborators for the screen-level reactions that ViewBinder
     * triggers; station identifies which station the error dialog dials.
     */
    class MvvmView(
        val activity: FragmentActivity,
        private val station: Long,
        private val showReceiptUseCase: ShowCarwashReceiptUseCase,
        private val callStationInteractor: CallStationInteractor,
        val popBackStackUseCase: PopBackStackUseCase,
        val setProgressUseCase: SetProgressUseCase
    ) {

        /**
         * The message is the two strings joined by a blank line; the dismiss listener finishes the
         * activity, including after the call-station button.
         */
        fun showCarwashServiceErrorDialog() {
            val paragraph = listOf(
                R.string.payment_car_wash_point_is_out_of_order_with_assistance_message,
                R.string.payment_error_cant_generate_summary_refer_to_provider
            ).joinToString("\n\n") { activity.resources.getString(it) }
            val alertDialogBuilder = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.payment_car_wash_point_is_out_of_order_title)
                .setMessage(paragraph)
                .setNegativeButton(R.string.call_station) { _, _ -> callStationInteractor.dialStation(station) }
            ErrorDialogs.styled(alertDialogBuilder.setOnDismissListener { activity.finish() }).show()
        }

        /**
         * Hands the receipt data to the use case unchanged.
         */
        fun showSummary(data: CarWashReceiptUiData) {
            showReceiptUseCase.show(data)
        }

        /**
         * Posted to the UI thread, and the callback passed to the error item finishes the
         * activity.
         */
        fun showSummaryUnavailableDialog() {
            activity.runOnUiThread {
                summaryUnavailableErrorItem { activity.finish() }.toAlertDialog(activity).show()
            }
        }
    }

    companion object {

        /**
         * Divisor for converting remaining seconds to whole minutes in showProgressView.
         */
        private const val SECONDS_IN_MIN = 60
    }
}
