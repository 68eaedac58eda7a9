/*
 * Lays out the pump picker and binds it to its view models. The view inflates its layout, shows
 * the pumps in a four-column grid and keeps the proceed button visible. The binder feeds pump
 * lists and payment-method states into the view. It sends pump picks, method choices, retries and
 * pay clicks back to the view models.
 */
package pumppicker

import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraView
import com.belvarix.pelnotro.utils.ViewBinder
import com.belvarix.pelnotro.views.adapters.StandsAdapter
import com.belvarix.view.payment.method.chooser.FuelReservationDescriptor
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import com.dorronex.android.R
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import rxinterop.toV1Observable
import tacconsent.TacConsentPresenter

/** The pump picker: the station's pumps, the payment method with the reserved amount and the pay button, the club's join prompt. */
class PumpPickerView(context: Context) : LinearLayout(context) {

    val pumpsList: RecyclerView
    val paymentMethodView: StatefulPaymentMethodView
    val joinExtraView: JoinExtraView
    val standsAdapter = StandsAdapter()

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_pump_picker, this)
        pumpsList = findViewById(R.id.pumps_list)
        paymentMethodView = findViewById(R.id.payment_method_view)
        joinExtraView = findViewById(R.id.join_extra_view)
        pumpsList.layoutManager = GridLayoutManager(context, 4)
        pumpsList.adapter = standsAdapter
        // Proceed starts visible, but updateProceed in the binder decides whether it is enabled.
        paymentMethodView.proceedVisibility = true
    }

    fun setOnFuelPresetChangeClickedHandler(handler: (FuelReservationDescriptor) -> Unit) =
        paymentMethodView.setOnFuelPresetChangeClickedHandler(handler)

    /** Shows the pumps and methods, takes the picks, and pays for the picked pump with the chosen method. */
    class PumpPickerViewBinder internal constructor(
        private val view: PumpPickerView,
        private val viewModel: PumpPickerViewModel,
        private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
        private val tacConsentPresenter: TacConsentPresenter,
        private val lifecycleOwner: LifecycleOwner
    ) : ViewBinder() {

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // Stands arrive through LiveData tied to lifecycleOwner rather than through the
            // CompositeSubscription, which is why unbind removes these observers separately.
            viewModel.stands().observe(lifecycleOwner) {
                view.standsAdapter.setData(it)
                // Proceed is rechecked after each new stands list.
                updateProceed()
            }
            val methodView = view.paymentMethodView
            compositeSubscription.addAll(
                view.standsAdapter.itemSelected.subscribe { viewModel.selectPump(it) },
                paymentMethodViewModel.paymentMethodsState.toV1Observable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        methodView.setState(it)
                        updateProceed()
                    },
                paymentMethodViewModel.fuelReservationPreset.toV1Observable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { methodView.setFuelReservationPreset(it) },
                methodView.methodSelected.toV1Observable().subscribe { paymentMethodViewModel.choosePaymentMethod(it) },
                methodView.retryClicks.toV1Observable().subscribe { paymentMethodViewModel.refreshPaymentMethods() },
                methodView.proceedClicks.toV1Observable().subscribe {
                    (paymentMethodViewModel.selectedMethod as? PaymentDescriptorUiData)?.let { viewModel.pay(it.key) }
                }
            )
        }

        override fun unbind() {
            // super.unbind runs first; then the stands observers are removed and the terms consent
            // is hidden.
            super.unbind()
            viewModel.stands().removeObservers(lifecycleOwner)
            tacConsentPresenter.setConsentVisible(false)
        }

        private fun updateProceed() {
            // A picked pump with no chosen method leaves proceed disabled; a picked pump with a
            // chosen method enables it.
            view.paymentMethodView.proceedEnabled = viewModel.isPumpSelected && paymentMethodViewModel.selectedMethod != null
        }
    }
}
