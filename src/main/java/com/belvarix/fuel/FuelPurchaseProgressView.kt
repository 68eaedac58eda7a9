/*
 * A custom layout shows the stages of a fuel purchase by flipping among child screens inside one
 * ViewFlipper. Two nested classes connect it to its view model. ViewBinder subscribes to the view
 * model's streams, passes each status to applyState, and forwards the streams' button events back
 * to the view model. MvvmView owns the activity-side work: dialogs, error routing and fragment
 * navigation. Dialog buttons push into PublishSubjects, and ViewBinder turns those emissions into
 * view-model calls, so bind must run before the dialogs' choices have any effect.
 */
package com.belvarix.fuel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent

import com.dorronex.android.R
import com.belvarix.carwash.PopBackStackUseCase
import com.belvarix.pelnotro.feature.payment.DefaultExceptionHandler
import com.belvarix.pelnotro.feature.payment.PaymentExceptionHandler
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptFragment
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.belvarix.pelnotro.views.ErrorDisplayItem
import com.belvarix.pelnotro.views.toAlertDialog
import com.hadilq.liveevent.LiveEvent
import com.jakewharton.rxbinding3.view.clicks
import com.priretia.payment.api.DeliveryChannel
import com.priretia.payment.fuel.api.response.FuelReceipt
import com.lanriria.rx.error.ExceptionHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

import common.ProcessId
import common.summaryUnavailableErrorItem
import common.unlockPumpErrorItem

import receipts.mapToPathwayData

import resources.ResourceProvider

import widgets.showChild

class FuelPurchaseProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

	private val switcherView: ViewFlipper
	private val emptyView: View
	private val indicatorView: View
	private val fuelingView: View
	private val fuelingStatusView: TextView
	private val fuelingDescriptionView: TextView
	private val pumpIcon: ImageView
	private val progressIndicator: View
	private val cancelButton: Button
	private val indicatorDescriptionTextView: TextView
	private val fuelingCompletedView: View
	private val receiptDeliveryView: View
	private val downloadReceiptView: View
	private val doneButton: Button


    /**
     * The layout is inflated into this view before any lookup, so every findViewById below
     * resolves against the inflated children. The fueling and completion sub-views are searched
     * only inside their own containers. The flipper starts on emptyView, so nothing is shown until
     * the first status arrives.
     */
    init {
        View.inflate(context, R.layout.view_fuel_purchase_progress, this)
	    pumpIcon = findViewById(R.id.pump_icon)
	    progressIndicator = findViewById(R.id.progress_indicator)
	    cancelButton = findViewById(R.id.cancel_button)
	    doneButton = findViewById(R.id.payment_summary_done_button)


	    switcherView = findViewById(R.id.view_switcher)
	    fuelingView = findViewById(R.id.fueling_view)
	    fuelingStatusView = fuelingView.findViewById(R.id.fueling_status)
	    fuelingDescriptionView = fuelingView.findViewById(R.id.payment_fuel_description)
	    emptyView = findViewById(R.id.empty_view)
	    indicatorView = findViewById(R.id.indicator_view)
	    indicatorDescriptionTextView = findViewById(R.id.progress_description)

	    fuelingCompletedView = findViewById(R.id.fueling_completed_view)
	    receiptDeliveryView = fuelingCompletedView.findViewById(R.id.receipt_delivery)
	    downloadReceiptView = fuelingCompletedView.findViewById(R.id.download_receipt)

        switcherView.showChild(emptyView)
    }


	/**
	 * Each status picks exactly one flipper child, except Financed, which leaves the current
	 * screen in place. Views that a branch does not touch keep their earlier settings. For
	 * example, the description made visible by PaymentStarted stays visible through Authorized.
	 */
	fun applyState(status: ProgressStatus) {
		when (status) {
			is ProgressStatus.New -> {
				switcherView.showChild(indicatorView)
			}
			is ProgressStatus.Created -> {
				switcherView.showChild(emptyView)
			}
			is ProgressStatus.PaymentStarted -> {
				indicatorDescriptionTextView.visibility = View.VISIBLE
				indicatorDescriptionTextView.setText(R.string.payment_unlocking_pump)
				switcherView.showChild(indicatorView)
			}
			is ProgressStatus.Authorized -> {
				switcherView.showChild(indicatorView)
			}
			is ProgressStatus.Ready -> {
				switcherView.showChild(fuelingView)
				cancelButton.visibility = View.VISIBLE
				// For Ready with pump 3, the payment_pump_ready pattern is filled with 3 using the
				// device's default locale.
				fuelingStatusView.text =
						String.format(Locale.getDefault(), context.getString(R.string.payment_pump_ready), status.pump)
				fuelingDescriptionView.setText(R.string.payment_fueling_action_description)
				// INVISIBLE hides the indicator but keeps its layout space, so the fueling screen
				// does not shift when InUse shows it again.
				progressIndicator.visibility = View.INVISIBLE
			}
			is ProgressStatus.InUse -> {
				switcherView.showChild(fuelingView)
				cancelButton.visibility = View.INVISIBLE
				fuelingStatusView.setText(R.string.payment_fueling_in_progress)
				fuelingDescriptionView.setText(R.string.payment_fueling_in_use_action_description)
				progressIndicator.visibility = View.VISIBLE
			}
			is ProgressStatus.Financed -> {
				// nothing to do
			}
			is ProgressStatus.Completed -> {
				val documentChannel = status.documentChannel
				// The channel may be null. In that case, as with SIMPLE, both receipt views are
				// hidden, and the completion screen shows neither a download nor a delivery
				// notice.
				when (documentChannel) {
					DeliveryChannel.URL -> {
						receiptDeliveryView.visibility = View.GONE
						downloadReceiptView.visibility = View.VISIBLE
					}
					DeliveryChannel.EMAIL -> {
						receiptDeliveryView.visibility = View.VISIBLE
						downloadReceiptView.visibility = View.GONE
					}
					DeliveryChannel.SIMPLE, null -> {
						receiptDeliveryView.visibility = View.GONE
						downloadReceiptView.visibility = View.GONE
					}
				}
				switcherView.showChild(fuelingCompletedView)
			}
		}
	}

	/**
	 * All subscriptions live in one CompositeDisposable. Each bind call adds a full new set, so
	 * pair every bind with an unbind.
	 */
	class ViewBinder(
		private val mvvmView: MvvmView,
		private val viewModel: FuelPurchaseProgressViewModel
	) {

		private var disposables = CompositeDisposable()

		/**
		 * These events are set from a main-thread subscriber, because LiveData values must be set
		 * on the main thread. That is why onPurchaseFinished is observed on the main scheduler.
		 */
		private val showSummary = LiveEvent<Pair<String, FuelReceipt>>()
		private val showSummaryUnavailable = LiveEvent<Unit>()

		fun bind() {
			// distinctUntilChanged on the state streams keeps an equal status from re-running
			// applyState. The error streams have no such filter, so every error is handled.
			disposables.addAll(
					viewModel.progressStatus
							.distinctUntilChanged()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { mvvmView.view.applyState(it) },

					viewModel.stepProgress
							.distinctUntilChanged()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { mvvmView.fuelStepViewWrapper.stepProgressView.progress = it.progress },

					viewModel.upNavigationVisible
							.distinctUntilChanged()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { isVisible -> mvvmView.upNavigationVisibilityUseCase.invoke(isVisible) },

					viewModel.error
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { mvvmView.handleServiceError(it) },

					viewModel.paymentError
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { mvvmView.handlePaymentError(it) },

					viewModel.onPurchaseFinished
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { (processId, receipt) ->
								if (receipt == null) {
									// A finished purchase without a receipt signals only that the
									// summary is unavailable. No process id is passed on.
									showSummaryUnavailable.value = Unit
								} else {
									// The process id and receipt travel together, so whoever
									// observes onShowSummary can open the matching receipt.
									showSummary.value = processId to receipt
								}
							},

					viewModel.exitCommand
							.subscribe { mvvmView.finish() },

					viewModel.exitWarningCommand
							.subscribe { mvvmView.showExitWarningDialog() },

					viewModel.onTimeout
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe { mvvmView.showSummaryUnavailableDialog() },

					mvvmView.view.cancelButton
							.clicks()
							.subscribe { mvvmView.showCancelDialog() },

					mvvmView.view.doneButton
							.clicks()
							.subscribe { viewModel.handleExitRequest() },

					mvvmView.onUnlockPumpClicked.subscribe {
						// This fires from the unlock-pump error dialog's positive button, which
						// retries the unlock.
						viewModel.unlockPump()
					},

					mvvmView.onCancelPurchaseClicked.subscribe {
						// This fires from that dialog's negative button, which abandons the
						// purchase.
						viewModel.cancelService()
					},

					mvvmView.onExitClicked.subscribe {
						viewModel.handleExitRequest()
					},

					mvvmView.onBackPressed.subscribe {
						viewModel.handleBackPressed()
					},

					mvvmView.onCancelClicked.subscribe {
						// This fires only after the user confirms the cancel-fueling dialog.
						viewModel.cancelFueling()
					}
			)
		}

		/**
		 * The events are returned as read-only LiveData, so observers can watch them but cannot
		 * post their own.
		 */
		fun onShowSummary(): LiveData<Pair<String, FuelReceipt>> = showSummary
		fun onShowSummaryUnavailable(): LiveData<Unit> = showSummaryUnavailable

		fun unbind() {
			// clear disposes every subscription but leaves the composite reusable, so a later bind
			// still works.
			disposables.clear()
		}
	}

	class MvvmView(
		val activity: FragmentActivity,
		val view: FuelPurchaseProgressView,
		val fuelStepViewWrapper: FuelStepViewWrapper,
		val upNavigationVisibilityUseCase: UpNavigationVisibilityUseCase,
		val onBackPressed: Observable<Unit>,
		val paymentProviderDictionary: ReceiptPaymentMethodDictionary
	) {
		/**
		 * popBackStackImmediate runs only while the activity is at least RESUMED. Otherwise it
		 * waits for the next resume.
		 */
		private val popBackStackUseCase = object : PopBackStackUseCase {
			override fun invoke() {
				val lifecycle = activity.lifecycle
				val supportFragmentManager = activity.supportFragmentManager
				if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
					supportFragmentManager.popBackStackImmediate()
				} else {
					// Defer popping until the activity is resumed again
					lifecycle.addObserver(object : LifecycleObserver {
						@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
						fun onResume() {
							// The observer removes itself before popping, so it pops only once,
							// even across later resumes.
							lifecycle.removeObserver(this)
							supportFragmentManager.popBackStackImmediate()
						}
					})
				}
			}
		}

		/**
		 * The receipt is mapped into display data and shown in a ReceiptFragment. That fragment
		 * replaces whatever is in the content container, slides in with custom animations and is
		 * tagged so it can be found later.
		 */
		private val showReceiptUseCase = object : ShowFuelReceiptUseCase {
			override fun show(receipt: FuelReceipt, processId: String) {
				val pathwayData = receipt.mapToPathwayData(ResourceProvider(activity), paymentProviderDictionary)
				val receiptFragment = ReceiptFragment.newInstance(pathwayData, ProcessId(processId).value)
				activity.supportFragmentManager.commit {
					setCustomAnimations(R.anim.anim_slide_from_right_to_center, R.anim.anim_slide_from_center_to_left)
					replace(R.id.content, receiptFragment, ReceiptFragment.tag)
				}
			}
		}

		/**
		 * These act as fallbacks: each returns whether it handled the error, and callers chain
		 * them with ||.
		 */
		private val defaultHandler = DefaultExceptionHandler(activity)
		private val paymentHandler = PaymentExceptionHandler(activity)

		private val _onUnlockPumpClicked: PublishSubject<Unit> = PublishSubject.create()
		val onUnlockPumpClicked: Observable<Unit> = _onUnlockPumpClicked


		private val _onCancelPurchaseClicked: PublishSubject<Unit> = PublishSubject.create()
		val onCancelPurchaseClicked: Observable<Unit> = _onCancelPurchaseClicked

		// Reports only the listed error types as handled
		private val serviceErrorHandler: ExceptionHandler = ExceptionHandler {
			when (it) {
				is UnlockPumpException -> {
					// The dialog's buttons only emit into subjects. The view model reacts through
					// ViewBinder's subscriptions to those subjects.
					val dialogItem = unlockPumpErrorItem(
							onPositiveClickAction = { _onUnlockPumpClicked.onNext(Unit) },
							onNegativeClickAction = { _onCancelPurchaseClicked.onNext(Unit) })
					dialogItem.toAlertDialog(activity).show()
				}
				is CancelOrderException -> {
					showSummaryUnavailableDialog()
				}
				is CannotDeauthorizePumpException -> {
					showCannotDeAuthorizePumpDialog()
				}
				is CancelFuelingException -> {
					showCancelFailedDialog()
				}
				else -> return@ExceptionHandler false
			}
			// Any exception type not listed returns false, so defaultHandler handles it.
			true
		}

		/**
		 * The back stack is popped before the dialog is shown. The payment handler gets the first
		 * try, and the default handler runs only if the payment handler returns false.
		 */
		fun handlePaymentError(error: Exception) {
			activity.runOnUiThread {
				popBackStackUseCase.invoke()
				paymentHandler(error) ||
						defaultHandler(error)
			}
		}

		/**
		 * There is no back-stack pop for service errors. Unlisted exception types fall through to
		 * defaultHandler.
		 */
		fun handleServiceError(error: Exception) {
			activity.runOnUiThread {
				serviceErrorHandler(error) ||
						defaultHandler(error)
			}
		}

		private val _onExitClicked: PublishSubject<Unit> = PublishSubject.create()
		val onExitClicked: Observable<Unit> = _onExitClicked


		private val _onCancelClicked: PublishSubject<Unit> = PublishSubject.create()
		val onCancelClicked: Observable<Unit> = _onCancelClicked

		/**
		 * The dialog cannot be dismissed by tapping outside it. Only the positive button emits
		 * onCancelClicked, which ViewBinder turns into cancelFueling. The negative button simply
		 * closes the dialog.
		 */
		fun showCancelDialog() {
			activity.runOnUiThread {
				AlertDialog.Builder(activity)
						.setCancelable(false)
						.setMessage(R.string.payment_fuel_cancel_title)
						.setPositiveButton(R.string.payment_fuel_cancel_fueling) { _, _ ->
							_onCancelClicked.onNext(Unit)
						}
						.setNegativeButton(R.string.payment_flow_continue) { _, _ ->
						}
						.show()
			}
		}

		/**
		 * A confirmed exit emits onExitClicked, which ViewBinder routes to handleExitRequest.
		 * Declining keeps the purchase flow open.
		 */
		fun showExitWarningDialog() {
			activity.runOnUiThread {
				AlertDialog.Builder(activity)
						.setCancelable(false)
						.setMessage(R.string.payment_fuel_exit_message)
						.setTitle(R.string.payment_fuel_exit_title)
						.setPositiveButton(R.string.payment_flow_exit) { _, _ ->
							_onExitClicked.onNext(Unit)
						}
						.setNegativeButton(R.string.payment_flow_continue) { _, _ ->
						}
						.show()
			}
		}

		fun showSummaryUnavailableDialog() {
			activity.runOnUiThread {
				// The dialog's callback finishes the activity, so dismissing it ends the purchase
				// screen.
				summaryUnavailableErrorItem { finish() }.toAlertDialog(activity).show()
			}
		}

		/**
		 * Unlike the dialogs above, this one is not wrapped in runOnUiThread. It relies on being
		 * called from serviceErrorHandler, which already runs inside runOnUiThread.
		 */
		fun showCancelFailedDialog() {
			ErrorDisplayItem(
					titleRes = R.string.payment_error_cancel_title,
					messageRes = R.string.payment_error_cancel_message,
					okRes = android.R.string.ok
			).toAlertDialog(activity).show()
		}

		fun showCannotDeAuthorizePumpDialog() {
			ErrorDisplayItem(
					titleRes = R.string.payment_error_cancel_cannot_deauthorize_title,
					messageRes = R.string.payment_error_cancel_cannot_deauthorize_message,
					okRes = android.R.string.ok
			).toAlertDialog(activity).show()
		}

		fun finish() = activity.finish()


		/**
		 * This delegates to showReceiptUseCase, which replaces the current content with the
		 * receipt fragment.
		 */
		fun showSummary(receipt: FuelReceipt, processId: String) {
			showReceiptUseCase.show(receipt, processId)
		}
	}
}
