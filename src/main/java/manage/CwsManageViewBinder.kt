/*
 * bind subscribes to the state stream, to the view's method picks and to retry clicks, then starts
 * the view model, so nothing start emits is missed; unbind clears these subscriptions. Cards the
 * user picks, and newly added ones, go through the token extractor to the manage view model.
 */
package manage

import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import payment.StatefulPaymentMethodPresenter
import paymentmethod.ConfirmCardUseCase
import paymentmethod.PaymentMethodTextProvider
import paymentmethod.PaymentMethodTokenExtractor

/**
 * Shows the payment method view model's state while bound, and starts loading the methods on bind. A card picked in
 * the view, or chosen because it was just added, is handed to the manage view model to become the subscription's card.
 */
class CwsManageViewBinder(
    private val paymentMethodPresenter: StatefulPaymentMethodPresenter,
    private val cwsManageViewModel: CwsManageViewModel,
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
    private val paymentMethodTextProvider: PaymentMethodTextProvider,
    private val confirmCardUseCase: ConfirmCardUseCase,
    private val paymentMethodTokenExtractor: PaymentMethodTokenExtractor,
) {
    private val disposables = CompositeDisposable()
    /**
     * The methods of the last successful state; null until the first one arrives.
     */
    private var shownMethods: List<PaymentMethodUiData>? = null

    fun bind() {
        disposables.add(paymentMethodViewModel.paymentMethodsState.observeOn(AndroidSchedulers.mainThread()).subscribe(::show))
        disposables.add(paymentMethodPresenter.view.methodSelected.subscribe {
            paymentMethodViewModel.choosePaymentMethod(it)
            // A card the user picks is both chosen in the list and sent on to become the
            // subscription's card.
            updateCard(it)
        })
        disposables.add(paymentMethodPresenter.view.retryClicks.subscribe { paymentMethodViewModel.refreshPaymentMethods() })
        paymentMethodViewModel.start()
    }

    fun unbind() = disposables.clear()

    /** The methods the screen opened with choose nothing; a chosen method missing from the last list was just added. */
    private fun show(state: PaymentMethodsState) {
        paymentMethodPresenter.show(state)
        val data = (state as? PaymentMethodsState.Success)?.data ?: return
        val previous = shownMethods.also { shownMethods = data.availableMethods }
        // Trace: a first success listing A and B records them and updates nothing. A later success
        // listing A, B and C with C chosen finds C missing from the previous list, so the card is
        // updated to C.
        if (previous != null && data.chosenMethod !in previous) updateCard(data.chosenMethod)
    }

    private fun updateCard(method: PaymentMethodUiData) {
        // Methods without a token are skipped; otherwise the token's provider selector and the
        // confirmation call go to the view model.
        paymentMethodTokenExtractor.extract(method)?.let { cwsManageViewModel.updateCard(it.pspSelector, confirmCardUseCase.confirm(it)) }
    }
}
