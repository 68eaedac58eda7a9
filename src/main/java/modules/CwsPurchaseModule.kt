/*
 * Wires the car-wash subscription purchase flow. CwsPurchaseModule exposes the activity's own
 * purchase view model under every screen listener interface, so each fragment's callbacks land in
 * that one object. Listeners bound to the activity finish it, open transactions, open the manage
 * screen or launch a browser. CwsPurchaseFragmentsModule gives each screen a subcomponent, and the
 * payment screen's subcomponent adds CwsPaymentFragmentModule. That module reads the purchase
 * bundle from the fragment's arguments, turns it into an order, picks the card or generic payment,
 * and builds the controller from them.
 */
package modules

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.carwash.di.jacksonRetrofit
import com.belvarix.cws.config.ui.CwsConfigFragment
import com.belvarix.cws.manage.ui.CwsManageSubscriptionActivity
import com.belvarix.cws.purchase.active.ui.CwsActiveSubscriptionFragment
import com.belvarix.cws.purchase.init.feature.ui.CwsSubscriptionFragment
import com.belvarix.cws.purchase.station.picker.feature.ui.StationPickerActivity
import com.belvarix.feature.cws.no.subscription.ui.CwsNoSubscriptionFragment
import com.belvarix.feature.cws.plan.details.ui.PlanDetailsFragment
import com.belvarix.feature.cws.purchase.CwsPurchaseFragment
import com.belvarix.feature.cws.purchase.PaymentAuthorizationErrorHandler
import com.belvarix.feature.cws.purchase.api.CwsOrderParams
import com.belvarix.feature.cws.purchase.api.CwsOrderPlan
import com.belvarix.feature.cws.purchase.api.CwsPaymentService
import com.belvarix.feature.cws.receipt.CwsPurchaseReceiptFragment
import com.belvarix.feature.cws.root.CwsPurchaseActivity
import com.belvarix.feature.cws.site.CwsIsSiteSupportedCheckerFragment
import com.belvarix.feature.cws.subscription.plans.ui.CwsSubscriptionPlansFragment
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import com.belvarix.feature.cws.summary.CwsOrderSummaryFragment
import com.belvarix.feature.transactions.overview.ui.TransactionsOverviewActivity
import com.belvarix.payment.CwsCreateOrderBroker
import com.belvarix.payment.CwsVerifyOrderBroker
import com.belvarix.payment.Payment
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.payment.adyen.AdyenCreditCardPayment
import com.belvarix.payment.adyen.AdyenPayment
import com.belvarix.payment.arch.CreditCard
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.utils.ActivityHost
import com.priretia.payment.fuel.PaymentPreferences
import cwsinit.OnCwsInitListener
import cwsnavigation.CwsPurchaseNavigator
import cwsorder.OnCwsOrderSummaryConfirmedListener
import cwsplan.PlanTypeDictionary
import cwspurchase.CwsAuthenticateUseCase
import cwspurchase.CwsPurchaseBundle
import cwspurchase.CwsPurchaseController
import cwspurchase.OnCwsPurchaseRegisteredListener
import cwsreceipt.OnCwsReceiptConfirmedListener
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import fc.AcceptTermsAndConditionsErrorDictionary
import fc.CwsConfigResultReceiver
import fc.StationPicker
import fc.TacDialogPresenter
import nosubscription.BuySubscriptionClickListener
import nosubscription.TransactionsClickListener
import plandetails.PlanDetailsConfirmedListener
import plansui.CwsSitesUrlLauncher
import plansui.CwsSubscriptionResultReceiver
import proxy.ProxyDataHandler
import purchaseflow.CwsPurchaseViewModel
import sitechecker.OnCwsSiteCheckedListener
import subscription.CwsUserSubscriptionRepository
import subscription.SubscriptionStatusMapper
import subscriptiondetails.ManageSubscriptionClickListener
import threeds.ActivityCard3DS1Authenticator as Card3DS1AuthenticatorImpl

/**
 * What the car-wash subscription purchase (CwsPurchaseActivity) and its screens inject: each screen's listener is the
 * activity's purchase view model, the back-end services and the payment methods of the user's country.
 */
@Module(includes = [StationPickerModule::class, PaymentModule::class, CwsSubscriptionModule::class])
class CwsPurchaseModule {

    /**
     * Not built here: the activity owns the view model, so every listener below resolves to that
     * same instance rather than a new one per injection.
     */
    @Provides
    fun purchaseViewModel(activity: CwsPurchaseActivity): CwsPurchaseViewModel = activity.purchaseViewModel

    /**
     * Each of these bindings only narrows the view model to one interface, and it compiles only
     * while the view model implements that interface.
     */
    @Provides
    fun onCwsInitListener(viewModel: CwsPurchaseViewModel): OnCwsInitListener = viewModel

    @Provides
    fun buySubscriptionClickListener(viewModel: CwsPurchaseViewModel): BuySubscriptionClickListener = viewModel

    @Provides
    fun cwsSubscriptionResultReceiver(viewModel: CwsPurchaseViewModel): CwsSubscriptionResultReceiver = viewModel

    @Provides
    fun planDetailsConfirmedListener(viewModel: CwsPurchaseViewModel): PlanDetailsConfirmedListener = viewModel

    @Provides
    fun onCwsSiteCheckedListener(viewModel: CwsPurchaseViewModel): OnCwsSiteCheckedListener = viewModel

    @Provides
    fun cwsConfigResultReceiver(viewModel: CwsPurchaseViewModel): CwsConfigResultReceiver = viewModel

    @Provides
    fun onCwsOrderSummaryConfirmedListener(viewModel: CwsPurchaseViewModel): OnCwsOrderSummaryConfirmedListener = viewModel

    @Provides
    fun onCwsPurchaseRegisteredListener(viewModel: CwsPurchaseViewModel): OnCwsPurchaseRegisteredListener = viewModel

    /** Closing the receipt ends the purchase. */
    @Provides
    fun onCwsReceiptConfirmedListener(activity: CwsPurchaseActivity) = object : OnCwsReceiptConfirmedListener {
        override fun onCwsReceiptConfirmed() = activity.finish()
    }

    @Provides
    fun transactionsClickListener(activity: CwsPurchaseActivity) = object : TransactionsClickListener {
        // Opens the transactions overview on top of the purchase activity, which stays on the back
        // stack.
        override fun viewTransactions() = activity.startActivity(TransactionsOverviewActivity.createIntent(activity))
    }

    /** The manage screen answers request 124 (see CwsPurchaseActivity.onActivityResult). */
    @Provides
    fun manageSubscriptionClickListener(activity: CwsPurchaseActivity) = object : ManageSubscriptionClickListener {
        // The active subscription details travel to the manage screen inside its intent.
        override fun onManageSubscriptionClick(details: com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable) =
            activity.startActivityForResult(CwsManageSubscriptionActivity.createIntent(activity, details), 124)
    }

    @Provides
    fun cwsSitesUrlLauncher(activity: CwsPurchaseActivity) = object : CwsSitesUrlLauncher {
        // The string is parsed as is and handed to whichever app handles ACTION_VIEW;
        // startActivity throws ActivityNotFoundException if none does.
        override fun launch(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @Provides
    fun stationPicker(activity: CwsPurchaseActivity) = StationPicker { StationPickerActivity.createIntent(activity, "cws_purchase") }

    @Provides
    fun tacDialogPresenter(activity: CwsPurchaseActivity) = TacDialogPresenter(activity)

    @Provides
    fun acceptTermsAndConditionsErrorDictionary(context: Context) = AcceptTermsAndConditionsErrorDictionary(context)

    @Provides
    fun proxyDataHandler() = ProxyDataHandler()

    @Provides
    fun planTypeDictionary(context: Context) = PlanTypeDictionary(context)

    /**
     * SubscriptionStatusMapper is an object, so every injection gets the same instance.
     */
    @Provides
    fun subscriptionStatusMapper(): SubscriptionStatusMapper = SubscriptionStatusMapper

    /**
     * The 3DS1 authenticator is hosted by the activity and given a fixed return address, which the
     * card payment later reads back through getAcsUrl.
     */
    @Provides
    fun card3DS1Authenticator(activity: CwsPurchaseActivity): Card3DS1Authenticator =
        Card3DS1AuthenticatorImpl(ActivityHost(activity), "exampleapp://app.example/3ds1")

    /**
     * Like the subscription service, this is built on jacksonRetrofit's instance rather than an
     * injected Retrofit.
     */
    @Provides
    fun cwsPaymentService(context: Context): CwsPaymentService = jacksonRetrofit(context).create(CwsPaymentService::class.java)

    /**
     * The subscription service here comes from CwsSubscriptionModule, which this module includes.
     */
    @Provides
    fun cwsUserSubscriptionRepository(service: CwsSubscriptionService) = CwsUserSubscriptionRepository(service)
}

/** The screens CwsPurchaseActivity shows. */
@Module
internal abstract class CwsPurchaseFragmentsModule {

    /**
     * Each entry generates a subcomponent for one screen; only the purchase fragment's adds a
     * module of its own.
     */
    @ContributesAndroidInjector
    abstract fun cwsSubscriptionFragment(): CwsSubscriptionFragment

    @ContributesAndroidInjector
    abstract fun cwsSubscriptionPlansFragment(): CwsSubscriptionPlansFragment

    @ContributesAndroidInjector
    abstract fun cwsNoSubscriptionFragment(): CwsNoSubscriptionFragment

    @ContributesAndroidInjector
    abstract fun cwsActiveSubscriptionFragment(): CwsActiveSubscriptionFragment

    @ContributesAndroidInjector
    abstract fun planDetailsFragment(): PlanDetailsFragment

    @ContributesAndroidInjector
    abstract fun cwsIsSiteSupportedCheckerFragment(): CwsIsSiteSupportedCheckerFragment

    @ContributesAndroidInjector
    abstract fun cwsConfigFragment(): CwsConfigFragment

    @ContributesAndroidInjector
    abstract fun cwsOrderSummaryFragment(): CwsOrderSummaryFragment

    /**
     * CwsPaymentFragmentModule is installed only here, so its bundle, payment, navigator and
     * controller exist only for CwsPurchaseFragment.
     */
    @ContributesAndroidInjector(modules = [CwsPaymentFragmentModule::class])
    abstract fun cwsPurchaseFragment(): CwsPurchaseFragment

    @ContributesAndroidInjector
    abstract fun cwsPurchaseReceiptFragment(): CwsPurchaseReceiptFragment
}

/** The payment of the purchase screen: an order for the bundle's plan, paid with the bundle's method. */
@Module
class CwsPaymentFragmentModule {

    /**
     * requireArguments throws IllegalStateException when the fragment has no arguments, and
     * requireNotNull throws IllegalArgumentException when the ARG_PURCHASE_BUNDLE entry is absent,
     * so a fragment opened without a bundle fails at injection.
     */
    @Provides
    fun bundle(fragment: CwsPurchaseFragment): CwsPurchaseBundle =
        requireNotNull(fragment.requireArguments().getParcelable("ARG_PURCHASE_BUNDLE"))

    /**
     * Builds one order for the bundle's plan and chooses the payment kind from the bundle's
     * payment key.
     */
    @Provides
    fun payment(
        fragment: CwsPurchaseFragment,
        activity: CwsPurchaseActivity,
        bundle: CwsPurchaseBundle,
        service: CwsPaymentService,
        preferences: PaymentPreferences,
        card3DS1Authenticator: Card3DS1Authenticator,
    ): Payment {
        val plan = bundle.plan
        // Prices become BigDecimal and currency codes become java.util.Currency, whose getInstance
        // throws IllegalArgumentException on an unknown code. The promo pair is optional: a plan
        // with no promotion gives CwsOrderPlan(currency, id, price, null, null).
        val orderParams = CwsOrderParams(
            bundle.registrationNumber,
            bundle.stationId,
            CwsOrderPlan(
                java.util.Currency.getInstance(plan.currency), plan.id, plan.price.toBigDecimal(),
                plan.promoCurrency?.let(java.util.Currency::getInstance), plan.promoPrice?.toBigDecimal()
            )
        )
        // The create and verify brokers share the payment service; only the create broker carries
        // the order parameters.
        val createOrderBroker = CwsCreateOrderBroker(service, orderParams)
        val verifyOrderBroker = CwsVerifyOrderBroker(service)
        // The !! throws NullPointerException during injection if no device id is stored.
        val deviceId = preferences.deviceId.get()!!
        // A payment key whose service is a CreditCard selects the saved-card path; a missing key
        // or any other service gives null and falls through to the generic payment.
        val card = bundle.paymentKey?.service as? CreditCard
        return if (card != null) {
            // The card path pays with the card's token. Its authorizer gets the authenticate use
            // case on the payment service, the 3DS1 authenticator, a 3DS2 authenticator for the
            // activity, and the fragment's activity result helper. The 3DS1 authenticator's
            // address also serves as the return URL.
            AdyenCreditCardPayment(
                createOrderBroker = createOrderBroker,
                verifyOrderBroker = verifyOrderBroker,
                deviceId = deviceId,
                returnUrl = card3DS1Authenticator.getAcsUrl(),
                cardToken = card.token,
                authorizer = AdyenAuthorizer(
                    authenticateUseCase = CwsAuthenticateUseCase(service),
                    c3ds1authenticator = card3DS1Authenticator,
                    c3ds2authenticator = Card3DS2Authenticator(activity),
                    activity = activity,
                    activityResultHelper = fragment.activityResultHelper
                )
            )
        } else {
            // Without a saved card, the payment gets only the activity, the fragment's activity
            // result helper, the brokers and the device id.
            AdyenPayment(activity, fragment.activityResultHelper, createOrderBroker, verifyOrderBroker, deviceId)
        }
    }

    @Provides
    fun navigator(fragment: CwsPurchaseFragment) = CwsPurchaseNavigator(fragment)

    /**
     * Authorization errors reach the fragment through a new PaymentAuthorizationErrorHandler, and
     * the payment is the one provided by payment above.
     */
    @Provides
    fun controller(payment: Payment, service: CwsPaymentService, fragment: CwsPurchaseFragment, navigator: CwsPurchaseNavigator) =
        CwsPurchaseController(payment, service, PaymentAuthorizationErrorHandler(fragment), navigator)
}
