/*
 * Order summary screen for a plan, in three layers. The view model turns the plan into display
 * strings and a confirmation into one of two LiveData outcomes. The presenter renders
 * payment-method state into the view. The binder wires the view's events to both view models until
 * unbind.
 */
package cwsorder

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.view.cws.order.summary.CwsOrderSummaryView
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import cwsplan.CwsPlan2
import cwsplan.PlanType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import paymentmethod.ConfirmPaymentTextProvider

/** Told which payment method the user confirmed the order with, with the flow's data so far. */
interface OnCwsOrderSummaryConfirmedListener {
    fun onCwsOrderSummaryConfirmed(paymentKey: PaymentKey, proxyData: Parcelable?)
}

/**
 * The order summary of a plan: its type, name, price details and total; confirming with a card hands on its payment
 * key, confirming with any other method asks for a card to be added first.
 */
class CwsOrderSummaryViewModel(plan: CwsPlan2, planType: PlanType) : ViewModel() {

    /**
     * Each onConfirm sets exactly one of these two; as LiveData, the last value is replayed to new
     * observers.
     */
    private val confirmedPaymentKey = MutableLiveData<PaymentKey>()
    private val addCardRequested = MutableLiveData<Unit>()
    private val planType = MutableLiveData(planType)
    private val planName = MutableLiveData(plan.name)
    /**
     * A promo price wins when set, paired with the promo currency or else the plan's currency. For
     * example, price "10.00" EUR with promo "7.50" and no promo currency gives ("7.50", "EUR").
     */
    private val total = plan.promoPrice?.let { it to (plan.promoCurrency ?: plan.currency) } ?: (plan.price to plan.currency)
    private val totalPrice = MutableLiveData(format(total.first, total.second))
    /**
     * Uses the plan's own confirmation text when given; otherwise the regular price, not the promo
     * total, formatted.
     */
    private val summaryConfirmation = MutableLiveData(plan.promoSummaryConfirmation ?: format(plan.price, plan.currency))

    fun confirmedPaymentKey(): LiveData<PaymentKey> = confirmedPaymentKey
    fun addCardRequested(): LiveData<Unit> = addCardRequested
    fun planType(): LiveData<PlanType> = planType
    fun planName(): LiveData<String> = planName
    fun summaryConfirmation(): LiveData<String> = summaryConfirmation
    fun totalPrice(): LiveData<String> = totalPrice

    fun onConfirm(method: PaymentMethodUiData?) {
        // Only a descriptor-backed method has a key; null or other UI data yields no key.
        val key = (method as? PaymentDescriptorUiData)?.descriptor?.key
        if (key != null && key.service is CreditCard) confirmedPaymentKey.value = key else addCardRequested.value = Unit
    }

    /**
     * Uses the device's default locale for symbols and grouping, and BigDecimal keeps the amount
     * exact. A non-numeric amount or an unknown currency code throws, which makes the constructor
     * fail.
     */
    private fun format(amount: String, currency: String) =
        NumberFormat.getCurrencyInstance().apply { this.currency = Currency.getInstance(currency) }.format(BigDecimal(amount))
}

/** Creates the [CwsOrderSummaryViewModel] of a fragment from the plan and plan type in its arguments. */
class CwsOrderSummaryViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // requireArguments throws if the fragment has no arguments, and each requireNotNull throws
        // when its key is missing.
        val arguments = fragment.requireArguments()
        return CwsOrderSummaryViewModel(
            requireNotNull(arguments.getParcelable("CWS_PLAN_KEY")),
            requireNotNull(arguments.getParcelable("CWS_PLAN_TYPE_KEY"))
        ) as T
    }
}

/** Shows the payment methods' state in the order summary, with what confirming will do. */
class CwsOrderSummaryPresenter(
    private val view: CwsOrderSummaryView,
    private val confirmPaymentTextProvider: ConfirmPaymentTextProvider,
) {
    val paymentMethodView get() = view.paymentMethodView

    fun show(state: PaymentMethodsState) {
        view.paymentMethodView.setState(state)
        // Any state other than Success counts as no chosen method, which hides and disables
        // proceed.
        val chosen = (state as? PaymentMethodsState.Success)?.data?.chosenMethod
        view.paymentMethodView.proceedVisibility = chosen != null
        view.paymentMethodView.proceedEnabled = chosen != null
        // The description is requested even for a null choice; the text provider decides what to
        // show then.
        view.paymentMethodView.setPaymentMethodProceedDescription(confirmPaymentTextProvider.proceedDescription(chosen))
    }
}

/** Joins the payment methods to the summary: their state to the view, picks and retries to the methods, confirm to the summary. */
class CwsOrderSummaryViewBinder(
    private val presenter: CwsOrderSummaryPresenter,
    private val viewModel: CwsOrderSummaryViewModel,
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
) {
    private val disposables = CompositeDisposable()

    fun bind() {
        val view = presenter.paymentMethodView
        // The state stream is moved to the main thread before rendering; the click streams are not
        // rescheduled.
        disposables.add(paymentMethodViewModel.paymentMethodsState.observeOn(AndroidSchedulers.mainThread()).subscribe(presenter::show))
        disposables.add(view.methodSelected.subscribe(paymentMethodViewModel::choosePaymentMethod))
        disposables.add(view.retryClicks.subscribe { paymentMethodViewModel.refreshPaymentMethods() })
        // Reads the selected method at the moment of the click, not when bind ran.
        disposables.add(view.proceedClicks.subscribe { viewModel.onConfirm(paymentMethodViewModel.selectedMethod) })
    }

    /**
     * clear disposes the subscriptions but leaves the container usable, so bind may be called
     * again after unbind.
     */
    fun unbind() = disposables.clear()
}
