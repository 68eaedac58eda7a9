/*
 * Subscribes, inside the composite that BaseViewBinder provides, to the payment-method state and
 * to the chooser's picks, retry clicks and change notices, all of which go to
 * StatefulPaymentMethodViewModel. Each state reaches showState on the main thread. showState
 * updates the chooser and, for a Success with a chosen method, also the paid-with text, the
 * proceed description and the key listener.
 */
package ud

import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.pelnotro.utils.BaseViewBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import paymentmethod.PaymentMethodTextProvider
import ud.PaymentMethodProceedDescriptionTextProviderFactory.PaymentMethodProceedDescriptionTextProvider

/**
 * Shows the payment methods of a paid upgrade and reports the chosen method's key; a pick, a
 * retry or a changed list (a card added) goes to the view model.
 */
class PayFullConfirmationFragmentViewBinder(
    private val view: PayFullConfirmationView,
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
    private val paymentMethodTextProvider: PaymentMethodTextProvider,
    private val proceedDescriptionTextProvider: PaymentMethodProceedDescriptionTextProvider,
    private val onPaymentMethodsChangedNotifier: OnPaymentMethodsChangedNotifier,
    private val onPaymentKeyChangedListener: OnPaymentKeyChangedListener,
    private val paymentMethodsUiDataMapper: PaymentMethodsUiDataMapper
) : BaseViewBinder() {

    override fun bindInternal(disposable: CompositeDisposable) {
        disposable.addAll(
            paymentMethodViewModel.paymentMethodsState.observeOn(AndroidSchedulers.mainThread()).subscribe(::showState),
            view.paymentMethodView.methodSelected.subscribe { paymentMethodViewModel.choosePaymentMethod(it) },
            view.paymentMethodView.retryClicks.subscribe { paymentMethodViewModel.refreshPaymentMethods() },
            onPaymentMethodsChangedNotifier.paymentMethodsChanged.subscribe { paymentMethodViewModel.refreshPaymentMethods() }
        )
    }

    private fun showState(state: PaymentMethodsState) {
        view.paymentMethodView.setState(state)
        // Any state other than Success, or a Success with no chosen method, stops here and leaves
        // the paid-with text and the description as they were.
        val chosen = (state as? PaymentMethodsState.Success)?.data?.chosenMethod ?: return
        val paymentKey = paymentMethodsUiDataMapper.toPaymentKey(chosen)
        view.paidWithView.text = paymentMethodTextProvider.getText(view.context, chosen)
        view.paymentMethodView.setPaymentMethodProceedDescription(proceedDescriptionTextProvider.getText(paymentKey))
        // The listener hears only a key that the mapper could make, while a null key still reaches
        // the description provider.
        paymentKey?.let(onPaymentKeyChangedListener::onPaymentKeyChanged)
    }
}
