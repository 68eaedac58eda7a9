/*
 * Builds the fragment's purchase graph from the FuelPurchaseBundle held by the fragment. The
 * bundle feeds the order parameters, the payment strategy chosen from its key, and the
 * FuelPurchase state restored from its saved state. These meet in FuelPurchaseProgressViewModel,
 * together with a runner on a single-thread scheduler, a tracker, a persistor and a logger. None
 * of the providers has a scope annotation, so every request builds a fresh object: payment and
 * adyenAuthorizer, for example, each get their own Card3DS1Authenticator.
 */
package com.belvarix.fuel.di

import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.utils.ActivityHost
import com.belvarix.fuel.FuelPurchase
import com.belvarix.fuel.FuelPurchaseActivity
import com.belvarix.fuel.FuelPurchaseBundle
import com.belvarix.fuel.FuelPurchaseProgressFragment
import com.belvarix.fuel.FuelPurchaseProgressViewModel
import com.belvarix.fuel.FuelStepViewWrapper
import com.belvarix.fuel.UpNavigationVisibilityUseCase
import com.belvarix.fuel.observer.FuelPurchaseLogger
import com.belvarix.fuel.observer.FuelPurchasePersistor
import com.belvarix.fuel.observer.FuelPurchaseRunner
import com.belvarix.fuel.observer.FuelPurchaseTracker
import com.belvarix.payment.CreateOrderBroker
import com.belvarix.payment.FuelOrderParams
import com.belvarix.payment.Payment
import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.belvarix.payment.VerifyOrderBroker
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.payment.adyen.AdyenCreditCardPayment
import com.belvarix.payment.adyen.AdyenPayment
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.payment.mobilepay.MobilePayPayment
import com.belvarix.util.Storage
import com.priretia.payment.fuel.api.PaymentService
import com.priretia.payment.util.ActivityResultHelper
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import paymentapi.AdyenPaymentApi
import threeds.ActivityCard3DS1Authenticator as Card3DS1AuthenticatorImpl

@Module
class FuelPurchaseProgressFragmentModule {

    /**
     * A purchase keeps its default state unless the bundle carries a saved one;
     * FuelPurchasePersistor.write is what stores that state in the bundle.
     */
    @Provides
    fun fuelPurchase(api: PaymentService, payment: Payment, bundle: FuelPurchaseBundle): FuelPurchase {
        return FuelPurchase(
            service = api,
            payment = payment
        ).apply {
            bundle.state?.let {
                state = it
            }
        }
    }

    /**
     * Chooses the payment strategy from the bundle key's psp and service, and throws if key is
     * null.
     */
    @Provides
    fun payment(
        bundle: FuelPurchaseBundle,
        activity: FuelPurchaseActivity,
        activityResultHelper: ActivityResultHelper,
        paymentOrderable: PaymentOrderable,
        paymentVerifable: PaymentVerifable,
        deviceId: String,
        card3DS1Authenticator: Card3DS1Authenticator,
        authorizer: AdyenAuthorizer
    ): Payment {
        return with(bundle.key!!) {
            when {
                // Branch order matters: the two Adyen checks look at the service type, while
                // MobilePay accepts any service.
                psp == Psp.Adyen && service is Sdk -> {
                    AdyenPayment(
                        activity = activity,
                        activityResultHelper = activityResultHelper,
                        createOrderBroker = paymentOrderable,
                        verifyOrderBroker = paymentVerifable,
                        deviceId = deviceId
                    )
                }
                // Example: psp Adyen with a CreditCard service gives a card payment that reuses
                // the stored token and the 3DS1 authenticator's ACS URL as its return address.
                psp == Psp.Adyen && service is CreditCard -> {
                    AdyenCreditCardPayment(
                        createOrderBroker = paymentOrderable,
                        verifyOrderBroker = paymentVerifable,
                        deviceId = deviceId,
                        returnUrl = card3DS1Authenticator.getAcsUrl(),
                        cardToken = (service as CreditCard).token,
                        authorizer = authorizer
                    )
                }
                // MobilePay needs the activity and the result helper because, like the Adyen SDK
                // flow, it gets results through them.
                psp == Psp.MobilePay -> {
                    MobilePayPayment(
                        activity = activity,
                        activityResultHelper = activityResultHelper,
                        createOrderBroker = paymentOrderable,
                        verifyOrderBroker = paymentVerifable,
                        deviceId = deviceId
                    )
                }
                // The exception leaves the provision, so injecting a Subscription bundle fails.
                psp == Psp.Subscription -> throw IllegalStateException("Do not support subscription")
                else -> {
                    // Reached for Adyen with any other service type and for psp values not listed
                    // above.
                    AdyenPayment(
                        activity = activity,
                        activityResultHelper = activityResultHelper,
                        createOrderBroker = paymentOrderable,
                        verifyOrderBroker = paymentVerifable,
                        deviceId = deviceId
                    )
                }
            }
        }
    }

    /**
     * Order creation is tied to this fuel purchase through FuelOrderParams, which come from the
     * bundle and the fragment.
     */
    @Provides
    internal fun paymentOrderable(api: PaymentService, params: FuelOrderParams): PaymentOrderable {
        return CreateOrderBroker(
            paymentService = api,
            orderParams = params
        )
    }

    @Provides
    fun paymentVerifable(api: PaymentService): PaymentVerifable {
        return VerifyOrderBroker(
            paymentService = api
        )
    }

    /**
     * Returns the activity's existing instance, so fragment and activity work with the same
     * object.
     */
    @Provides
    fun upNavigationVisibilityUseCase(activity: FuelPurchaseActivity): UpNavigationVisibilityUseCase {
        return activity.upNavigationVisibilityUseCase
    }

    /**
     * Activity results reach the payment code through the fragment's helper.
     */
    @Provides
    internal fun activityResultHelper(fragment: FuelPurchaseProgressFragment): ActivityResultHelper =
        fragment.activityResultHelper

    /**
     * Wraps the activity in an ActivityHost and pairs it with a fixed return string, which the
     * card payment later reads back through getAcsUrl().
     */
    @Provides
    internal fun card3DS1Authenticator(activity: FuelPurchaseActivity): Card3DS1Authenticator =
        Card3DS1AuthenticatorImpl(ActivityHost(activity), "exampleapp://app.example/3ds1")

    /**
     * pump must be set in the bundle or this throws. The reservation amount is read from the
     * fragment when this is injected.
     */
    @Provides
    internal fun fuelOrderParams(fragment: FuelPurchaseProgressFragment, bundle: FuelPurchaseBundle): FuelOrderParams =
        FuelOrderParams(
            stationId = bundle.station,
            pumpId = bundle.pump!!,
            reservationAmount = fragment.fuelReservationAmount
        )

    @Provides
    internal fun fuelPurchaseBundle(fragment: FuelPurchaseProgressFragment):
        FuelPurchaseBundle = fragment.fuelPurchaseBundle

    /**
     * The persistor receives the same bundle that fuelPurchase restores from, so whatever it
     * writes is what a later graph reads back.
     */
    @Provides
    fun fuelPurchasePersistor(storage: Storage, bundle: FuelPurchaseBundle): FuelPurchasePersistor {
        return FuelPurchasePersistor(storage = storage, bundle = bundle)
    }

    @Provides
    fun fuelPurchaseRunner(scheduler: Scheduler): FuelPurchaseRunner {
        return FuelPurchaseRunner(scheduler)
    }

    @Provides
    fun fuelPurchaseTracker(): FuelPurchaseTracker {
        return FuelPurchaseTracker()
    }

    @Provides
    fun fuelStepViewWrapper(activity: FuelPurchaseActivity): FuelStepViewWrapper {
        return FuelStepViewWrapper(activity)
    }

    /**
     * A new single-thread executor on each call, so work scheduled on it runs one task at a time
     * off the main thread.
     */
    @Provides
    fun scheduler(): Scheduler {
        return Schedulers.from(Executors.newSingleThreadExecutor())
    }

    /**
     * The logger is the only entry in observers. The persistor and tracker are passed separately,
     * and pump may be null here, unlike in fuelOrderParams.
     */
    @Provides
    internal fun viewModel(
        fuelPurchase: FuelPurchase,
        runner: FuelPurchaseRunner,
        tracker: FuelPurchaseTracker,
        persistor: FuelPurchasePersistor,
        storage: Storage,
        fuelPurchaseBundle: FuelPurchaseBundle
    ): FuelPurchaseProgressViewModel {
        return FuelPurchaseProgressViewModel(
            purchase = fuelPurchase,
            runner = runner,
            tracker = tracker,
            persistor = persistor,
            observers = setOf(FuelPurchaseLogger()),
            storage = storage,
            pump = fuelPurchaseBundle.pump
        )
    }

    /**
     * Combines the payment API wrapper with both 3DS authenticators; the 3DS2 one comes from the
     * Adyen library and is bound to the activity.
     */
    @Provides
    fun adyenAuthorizer(
        api: PaymentService,
        activity: FuelPurchaseActivity,
        activityResultHelper: ActivityResultHelper,
        card3DS1Authenticator: Card3DS1Authenticator
    ): AdyenAuthorizer {
        return AdyenAuthorizer(
            authenticateUseCase = AdyenPaymentApi(api),
            c3ds1authenticator = card3DS1Authenticator,
            c3ds2authenticator = Card3DS2Authenticator(activity),
            activity = activity,
            activityResultHelper = activityResultHelper)
    }
}
