/*
 * Connects the program summary screen to its two view models. Program and payment-method updates
 * are moved to the main thread before they reach the view. The view's selection, retry and confirm
 * events call the view models directly, on whatever thread the view emits them. On confirm, the
 * currently selected payment method is turned into a payment key and handed to the summary view
 * model, which keeps it until the payment flow ends.
 */
package carwash

import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.pelnotro.utils.BaseViewBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import tacconsent.TacConsentPresenter
import ud.PaymentMethodsUiDataMapper

/** Shows the chosen program and the payment methods; picking, retrying and confirming go to the view models. */
internal class CarWashProgramSummaryViewBinder(
    private val view: CarWashProgramSummaryView,
    private val viewModel: CarWashProgramSummaryViewModel,
    private val navigator: CarWashSummaryNavigator,
    private val tacConsentPresenter: TacConsentPresenter,
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel
) : BaseViewBinder() {

    override fun bindInternal(disposable: CompositeDisposable) {
        disposable.addAll(
            viewModel.program().observeOn(AndroidSchedulers.mainThread()).subscribe { view.showProgram(it) },
            paymentMethodViewModel.paymentMethodsState.observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showPaymentMethods(it) },
            view.methodSelections().subscribe { paymentMethodViewModel.choosePaymentMethod(it) },
            view.retryClicks().subscribe { paymentMethodViewModel.refreshPaymentMethods() },
            view.confirmClicks().subscribe {
                // With no method selected the key is null, and the summary view model's later flow
                // result then starts no purchase.
                viewModel.onConfirm(paymentMethodViewModel.selectedMethod?.let(PaymentMethodsUiDataMapper()::toPaymentKey))
            }
        )
    }
}
