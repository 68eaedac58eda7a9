/*
 * Wires the car wash purchase progress screen: the CarwashPurchaseBundle read from the fragment's
 * arguments feeds the order parameters, the choice of Payment implementation and the restored
 * CarwashPurchase, which the view model then runs with a set of observers. Data flows from
 * fragment arguments to bundle, then to payment and purchase, then to view model. Storage and
 * CarwashPurchasePersistor are shared between state persistence and the exit dialog. Receipt
 * display and back-stack popping are wrapped so that they wait for the activity to be resumed.
 */
package com.belvarix.carwash.progress

import android.app.Activity

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.dorronex.android.R
import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.PopBackStackUseCase
import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.getCarwashPaymentReceiptUrl
import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTracker
import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTrackerFactory
import com.belvarix.carwash.progress.observer.CarwashPurchaseAnalyticsLogger
import com.belvarix.carwash.progress.observer.CarwashPurchaseLogger
import com.belvarix.carwash.progress.observer.CarwashPurchasePersistor
import com.belvarix.carwash.progress.observer.CarwashPurchaseRunner
import com.belvarix.carwash.progress.observer.CarwashPurchaseTracker
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptAdditionalInfoDictionary
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptFragment
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.feature.cwc.CarWashCwsConsumptionOrderCreator
import com.belvarix.feature.cwc.CarWashCwsOrderVerifier
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderCreator
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderVerifier
import com.belvarix.feature.cwc.payment.CwsConsumptionPayment
import com.belvarix.payment.CarwashCreateOrderBroker
import com.belvarix.payment.CarwashOrderParams
import com.belvarix.payment.CarwashVerifyOrderBroker
import com.belvarix.payment.Payment
import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.payment.adyen.AdyenCreditCardPayment
import com.belvarix.payment.adyen.AdyenPayment
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.payment.mobilepay.MobilePayPayment
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.OnBackPressedListener
import com.belvarix.util.Storage

import adapter.CarWashPaymentAdapter
import receipt.CarwashReceiptMapper
import strings.CarwashReceiptStrings

import dagger.Module
import dagger.Provides
import javax.inject.Named

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

/**
 * Several providers call requireActivity or requireContext on the fragment, which throws
 * IllegalStateException if the fragment is not attached when the provider or use case runs.
 */
@Module
class CarwashPurchaseProgressModule {

    /**
     * The Adyen authorizer talks to the car wash API through CarWashPaymentAdapter. Its 3DS2
     * authenticator is bound to the fragment's current activity when the object is provided.
     */
    @Provides
    fun adyenAuthorizer(
        api: CarWashPaymentService,
        fragment: CarwashPurchaseProgressFragment,
        card3DS1Authenticator: Card3DS1Authenticator
    ): AdyenAuthorizer = AdyenAuthorizer(
        CarWashPaymentAdapter(api),
        card3DS1Authenticator,
        Card3DS2Authenticator(fragment.requireActivity()),
        fragment.requireActivity(),
        fragment.activityResultHelper
    )

    /**
     * Throws IllegalStateException when the fragment has no arguments or no parcelable under this
     * key. Every bundle-based provider below depends on this one.
     */
    @Provides
    internal fun carwashPurchaseBundle(fragment: CarwashPurchaseProgressFragment): CarwashPurchaseBundle = checkNotNull(
        fragment.arguments?.getParcelable<CarwashPurchaseBundle>("ARG_PURCHASE_BUNDLE")
    ) { "No CarWash purchase in bundle" }

    /**
     * articleNo is force-unwrapped, so a bundle without it throws here. A missing stay-in/out
     * choice falls back to NO_CHOICE instead of failing.
     */
    @Provides
    fun orderParams(bundle: CarwashPurchaseBundle): CarwashOrderParams = CarwashOrderParams(
        bundle.station,
        bundle.articleNo!!,
        bundle.userLocationDuringCarwash ?: StayInOutChoice.NO_CHOICE,
        "mobileUser"
    )

    /**
     * Chooses the payment flow from the bundle's payment key. A null paymentKey throws. For
     * example, psp Adyen with a CreditCard service gives AdyenCreditCardPayment, using that card's
     * token and the 3DS1 ACS URL.
     */
    @Provides
    fun payment(
        bundle: CarwashPurchaseBundle,
        fragment: CarwashPurchaseProgressFragment,
        paymentOrderable: PaymentOrderable,
        paymentVerifable: PaymentVerifable,
        @Named("deviceId") deviceId: String,
        card3DS1Authenticator: Card3DS1Authenticator,
        authorizer: AdyenAuthorizer,
        cwsOrderCreator: CwsConsumptionOrderCreator,
        cwsOrderVerifier: CwsConsumptionOrderVerifier
    ): Payment = when (bundle.paymentKey!!.psp) {
        // Binding the service to a val lets the CreditCard branch read service.token after the
        // type check. Sdk and any other service type both end in AdyenPayment.
        Psp.Adyen -> when (val service = bundle.paymentKey.service) {
            is Sdk -> AdyenPayment(
                fragment.activity,
                fragment.activityResultHelper,
                paymentOrderable,
                paymentVerifable,
                deviceId
            )

            is CreditCard -> AdyenCreditCardPayment(
                paymentOrderable,
                paymentVerifable,
                deviceId,
                card3DS1Authenticator.getAcsUrl(),
                service.token,
                authorizer
            )
            else -> AdyenPayment(
                fragment.activity,
                fragment.activityResultHelper,
                paymentOrderable,
                paymentVerifable,
                deviceId
            )
        }
        // Subscription payments skip the order and verify brokers and go through the CWS
        // consumption creator and verifier instead.
        Psp.Subscription -> {
            // Unlike orderParams, this branch does not default a missing location. A null
            // articleNo or location throws IllegalArgumentException.
            require(bundle.articleNo != null)
            require(bundle.userLocationDuringCarwash != null)
            CwsConsumptionPayment(
                CwsConsumptionPayment.Request(
                    bundle.articleNo,
                    bundle.station,
                    bundle.userLocationDuringCarwash,
                    bundle.upsellPurchaseId
                ),
                cwsOrderCreator,
                cwsOrderVerifier
            )
        }
        // MobilePay receives fragment.activity, which may be null, rather than requireActivity.
        Psp.MobilePay -> MobilePayPayment(
            fragment.activity,
            fragment.activityResultHelper,
            paymentOrderable,
            paymentVerifable,
            deviceId
        )
    }

    /**
     * Returns a use case in two layers: baseUseCase builds and shows the receipt, and the returned
     * wrapper decides when to call it.
     */
    @Provides
    fun showReceiptUseCase(
        fragment: CarwashPurchaseProgressFragment,
        receiptPaymentMethodDictionary: ReceiptPaymentMethodDictionary,
        receiptAdditionalInfoDictionary: ReceiptAdditionalInfoDictionary,
        featureProvider: FeatureProvider
    ): ShowCarwashReceiptUseCase {
        val baseUseCase = object : ShowCarwashReceiptUseCase {
            override fun show(data: CarWashReceiptUiData) {
                // Context-dependent strings are built at show time. The success flag and the
                // "tunnel_wash" feature flag both affect the mapped receipt.
                val receiptUiData = CarwashReceiptMapper.map(
                    data.receipt,
                    CarwashReceiptStrings(fragment.requireContext()),
                    receiptPaymentMethodDictionary,
                    receiptAdditionalInfoDictionary,
                    data.success,
                    featureProvider.hasFeature("tunnel_wash")
                )
                // The receipt URL is derived from the purchase's processId.
                val newInstance = ReceiptFragment.newInstance(
                    receiptUiData,
                    getCarwashPaymentReceiptUrl(data.processId),
                    "car_wash_consumption"
                )

                // Replaces the main content without addToBackStack, so pressing back does not
                // return to the progress screen. A commit after the activity's state is saved
                // throws, which is why the wrapper below defers the call.
                fragment.requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.anim_slide_from_right_to_center,
                        R.anim.anim_slide_from_center_to_left
                    )
                    .replace(R.id.content, newInstance, ReceiptFragment.tag)
                    .commit()
            }
        }
        // Waits until the activity is resumed before showing the receipt
        return object : ShowCarwashReceiptUseCase {
            override fun show(data: CarWashReceiptUiData) {
                // If the fragment is detached, lifecycle is null and the call does nothing at all.
                val lifecycle = fragment.activity?.lifecycle
                if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    baseUseCase.show(data)
                } else {
                    // Each call made while the activity is not resumed registers its own observer.
                    // The receipt is therefore shown once per call, on the next ON_RESUME.
                    lifecycle?.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        fun onResume() {
                            // Removing the observer before showing ensures it fires only once,
                            // even if the activity is resumed again later.
                            lifecycle.removeObserver(this)
                            baseUseCase.show(data)
                        }
                    })
                }
            }
        }
    }

    /**
     * The observers are held in a set: the persistor, a new CarwashPurchaseLogger, the error
     * tracker and the analytics logger. The exit dialog later removes the persistor from the
     * purchase's observers.
     */
    @Provides
    internal fun viewModel(
        purchase: CarwashPurchase,
        runner: CarwashPurchaseRunner,
        tracker: CarwashPurchaseTracker,
        persistor: CarwashPurchasePersistor,
        errorTracker: CarWashPurchaseErrorTracker,
        analyticsLogger: CarwashPurchaseAnalyticsLogger
    ): CarwashPurchaseProgressViewModel = CarwashPurchaseProgressViewModel(
        purchase,
        runner,
        tracker,
        setOf(persistor, CarwashPurchaseLogger(), errorTracker, analyticsLogger)
    )

    /**
     * CWS order creation needs the device id, while verification needs only the service.
     */
    @Provides
    fun cwsOrderCreator(
        @Named("deviceId") deviceId: String,
        carWashService: CarWashPaymentService
    ): CwsConsumptionOrderCreator = CarWashCwsConsumptionOrderCreator(
        carWashService,
        deviceId
    )

    @Provides
    fun cwsOrderVerifier(carWashService: CarWashPaymentService): CwsConsumptionOrderVerifier = CarWashCwsOrderVerifier(carWashService)

    /**
     * The error tracker is built for this fragment through its factory.
     */
    @Provides
    fun errorTracker(fragment: CarwashPurchaseProgressFragment): CarWashPurchaseErrorTracker = CarWashPurchaseErrorTrackerFactory(fragment).create()

    @Provides
    fun onBackPressedListener(
        purchase: CarwashPurchase,
        fragment: CarwashPurchaseProgressFragment,
        storage: Storage,
        persistor: CarwashPurchasePersistor
    ): OnBackPressedListener = object : OnBackPressedListener {
        // Back is consumed only while the purchase status is Service, where the exit confirmation
        // appears. In any other status, false lets the default back handling run.
        override fun onBackPressed() = if (purchase.status is CarwashPurchase.Status.Service) {
            (fragment.activity as Activity).showExitConfirmationDialog(storage, purchase, persistor)
            true
        } else false
    }

    /**
     * The create-order broker is bound to the order params, so it inherits the articleNo
     * requirement from orderParams.
     */
    @Provides
    fun paymentOrderable(api: CarWashPaymentService, params: CarwashOrderParams): PaymentOrderable =
        CarwashCreateOrderBroker(api, params)

    @Provides
    fun paymentVerifable(api: CarWashPaymentService): PaymentVerifable = CarwashVerifyOrderBroker(api)

    /**
     * Uses the same defer-until-resumed pattern as showReceiptUseCase. The activity, lifecycle and
     * fragment manager are read when invoke runs, not when the object is provided.
     */
    @Provides
    fun popBackStackUseCase(fragment: CarwashPurchaseProgressFragment): PopBackStackUseCase {
        return object : PopBackStackUseCase {
            override fun invoke() {
                val lifecycle = fragment.activity?.lifecycle
                val manager = fragment.activity?.supportFragmentManager
                if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    // popBackStackImmediate runs synchronously and fails once state is saved, so
                    // it runs only in RESUMED state.
                    manager?.popBackStackImmediate()
                } else {
                    lifecycle?.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        fun onResume() {
                            // The observer detaches itself first, so one deferred invoke pops the
                            // back stack once.
                            lifecycle.removeObserver(this)
                            manager?.popBackStackImmediate()
                        }
                    })
                }
            }
        }
    }

    /**
     * The station call interactor is bound to the fragment's activity at provision time.
     */
    @Provides
    internal fun providesCallStationInteractor(
        fragment: CarwashPurchaseProgressFragment,
        stationDataManager: StationsDataManager
    ) = CallStationInteractor(
        fragment.requireActivity(),
        stationDataManager
    )

    @Provides
    fun purchase(
        api: CarWashPaymentService,
        payment: Payment,
        bundle: CarwashPurchaseBundle
    ): CarwashPurchase {
        val purchase = CarwashPurchase(api, payment)
        // A state saved in the bundle overrides the new purchase's initial state, so a reopened
        // screen continues from that state. Without a saved state, the purchase keeps its own
        // default.
        bundle.state?.let { purchase.state = it }
        return purchase
    }

    @Provides
    fun purchaseAnalyticsLogger(
        analyticsLogger: AnalyticsLogger,
        bundle: CarwashPurchaseBundle
    ): CarwashPurchaseAnalyticsLogger = CarwashPurchaseAnalyticsLogger(
        analyticsLogger,
        bundle
    )

    @Provides
    fun purchasePersistor(
        storage: Storage,
        bundle: CarwashPurchaseBundle
    ): CarwashPurchasePersistor = CarwashPurchasePersistor(
        storage,
        bundle
    )

    @Provides
    fun purchaseRunner(scheduler: Scheduler): CarwashPurchaseRunner = CarwashPurchaseRunner(scheduler)

    @Provides
    fun purchaseTracker(): CarwashPurchaseTracker = CarwashPurchaseTracker()

    /**
     * Each provision creates a new single-thread executor, so work on this scheduler runs one task
     * at a time, in order, off the main thread.
     */
    @Provides
    fun scheduler(): Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Blocking exit confirmation: it cannot be dismissed by tapping outside. "Continue" only
     * closes the dialog.
     */
    private fun Activity.showExitConfirmationDialog(
        storage: Storage,
        purchase: CarwashPurchase,
        persistor: CarwashPurchasePersistor
    ) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.payment_car_wash_exit_title)
            .setMessage(R.string.payment_fuel_exit_message)
            .setNegativeButton(R.string.payment_flow_continue) { _, _ -> /* no-op */ }
            .setPositiveButton(R.string.payment_flow_exit) { _, _ ->
                // Removing persistor means the state will no longer be persisted
                purchase.observers().remove(persistor)
                // The persistor is removed before this clear, so later status changes of the
                // running purchase cannot write its state back into storage after it has been
                // wiped.
                storage.clear()
                // Finishing the activity ends the screen even while the purchase is still in its
                // Service status.
                finish()
            }
            .show()
    }
}
