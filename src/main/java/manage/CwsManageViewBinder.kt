package manage

import com.belvarix.carwash.StatefulPaymentMethodViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import payment.StatefulPaymentMethodPresenter
import paymentmethod.ConfirmCardUseCase
import paymentmethod.PaymentMethodTextProvider
import paymentmethod.PaymentMethodTokenExtractor

/** Shows the payment method view model's state while bound, and starts loading the methods on bind. */
class CwsManageViewBinder(
    private val paymentMethodPresenter: StatefulPaymentMethodPresenter,
    private val cwsManageViewModel: CwsManageViewModel,
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
    private val paymentMethodTextProvider: PaymentMethodTextProvider,
    private val confirmCardUseCase: ConfirmCardUseCase,
    private val paymentMethodTokenExtractor: PaymentMethodTokenExtractor,
) {
    private var disposable: Disposable? = null

    fun bind() {
        disposable = paymentMethodViewModel.paymentMethodsState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(paymentMethodPresenter::show)
        paymentMethodViewModel.start()
    }

    fun unbind() {
        disposable?.dispose()
        disposable = null
    }
}
