/*
 * Hosts the car wash subscription purchase flow in one fragment container and swaps screens as the
 * activity-scoped view model emits events. The launch extras choose the first screen: a plan
 * together with a plan type opens plan details directly, and anything else opens the subscription
 * screen. Each event handler adds its payload to a Parcelable proxy through ProxyDataHandler,
 * takes out the fields the next screen needs and replaces the container, usually on the back
 * stack. A finished purchase sets RESULT_OK, clears the back stack and shows a receipt, and the
 * result code is kept in a field so it survives recreation.
 */
package com.belvarix.feature.cws.root

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.cws.config.ui.CwsConfigFragment
import com.belvarix.cws.purchase.active.ui.CwsActiveSubscriptionFragment
import com.belvarix.cws.purchase.init.feature.ui.CwsSubscriptionFragment
import com.belvarix.feature.cws.no.subscription.ui.CwsNoSubscriptionFragment
import com.belvarix.feature.cws.plan.details.ui.PlanDetailsFragment
import com.belvarix.feature.cws.purchase.CwsPurchaseFragment
import com.belvarix.feature.cws.receipt.CwsPurchaseReceiptFragment
import com.belvarix.feature.cws.site.CwsIsSiteSupportedCheckerFragment
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.feature.cws.subscription.plans.ui.CwsSubscriptionPlansFragment
import com.belvarix.feature.cws.summary.CwsOrderSummaryFragment
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.cards.PaymentCardType

import com.dorronex.android.R

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import javax.inject.Inject

import purchasedata.PurchaseProcessData
import theme.ThemeHelper
import cwspurchase.CwsPurchaseBundle
import analytics.FacebookAnalyticsLogger
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import carwash.CarWashSubscription
import cwsreceipt.CardData
import cwsreceipt.CwsReceiptData
import cardtypes.CardTypeDictionary
import purchaseflow.CwsPlansInfo
import purchaseflow.CwsPurchaseViewModel
import purchaseflow.CwsPurchaseViewModelFactory
import cwsinit.CwsPlansWrapper
import proxy.ProxyData
import proxy.ProxyDataHandler
import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper
import cwsplan.PlanType

class CwsPurchaseActivity : AppCompatActivity(), HasAndroidInjector {
    companion object {
        /**
         * Bundle key under which the current result code is saved across recreation.
         */
        private const val ARG_RESULT = "arg_result"
        /**
         * Intent extra read by isSupportedSitesRequested; newIntent sets it first and
         * setShowSupportedSites can later overwrite it.
         */
        private const val ARG_SHOW_SUPPORTED_SITES = "arg_show_supported_sites"
        private const val ARG_PLAN_TO_BUY = "arg_plan_to_buy"
        private const val ARG_PLAN_TYPE = "arg_plan_type"

        /**
         * The plan goes through CwsPlanMapper.toParcelable, and onCreate reads it back as
         * CwsPlan2. Plan details opens directly only when both the plan and the plan type are
         * given; passing only planToBuy, for example, falls back to the subscription screen.
         */
        fun newIntent(
                context: Context,
                planToBuy: CwsPlan? = null,
                planType: PlanType? = null,
                showSupportedSites: Boolean = false
        ): Intent {
            val intent = Intent(context, CwsPurchaseActivity::class.java)

            intent.putExtra(
                    ARG_PLAN_TO_BUY,
                    planToBuy?.let {
                        CwsPlanMapper.toParcelable(it)
                    }
            )
            // The cast selects the Parcelable overload of putExtra, so onCreate can read the value
            // with getParcelableExtra; a missing type is stored as null.
            intent.putExtra(ARG_PLAN_TYPE, planType as Parcelable?)
            intent.putExtra(ARG_SHOW_SUPPORTED_SITES, showSupportedSites)

            return intent
        }
    }

    /**
     * Returned from androidInjector(), which dagger-android uses to inject the fragments hosted
     * here.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var proxyDataHandler: ProxyDataHandler

    @Inject
    lateinit var card3DS1Authenticator: Card3DS1Authenticator

    @Inject
    lateinit var cardTypeDictionary: CardTypeDictionary

    @Inject
    lateinit var facebookAnalyticsLogger: FacebookAnalyticsLogger

    /**
     * Created on first access and scoped to this activity by ViewModelProvider, so the same
     * instance survives configuration changes.
     */
    private val viewModel: CwsPurchaseViewModel by lazy {
        val factory = CwsPurchaseViewModelFactory(this)
        val provider = ViewModelProvider(this, factory)

        provider.get(CwsPurchaseViewModel::class.java)
    }

    // -100 means that no result has been set yet
    private var result: Int = -100

    /**
     * Exposes the activity-scoped view model instance to code outside this class.
     */
    val purchaseViewModel: CwsPurchaseViewModel
        get() = viewModel

    /**
     * The card's type string is parsed into a PaymentCardType and resolved through
     * cardTypeDictionary. The status is always NEW_SUBSCRIPTION, whatever the subscription holds.
     */
    private fun buildReceiptData(subscription: CarWashSubscription): CwsReceiptData {
        val cardType = cardTypeDictionary.lookup(PaymentCardType.fromString(subscription.card().type()))
        val cardData = CardData(
                cardType = cardType,
                displayName = subscription.card().displayName(),
                cardNumbers = subscription.card().cardNumbers(),
                expiryDate = subscription.card().expiryDate()
        )

        return CwsReceiptData(
                status = PlanType.NEW_SUBSCRIPTION,
                card = cardData,
                carWashSubscription = subscription.planName(),
                initialPaymentDate = subscription.initialPaymentDate(),
                nextPaymentDate = subscription.nextPaymentDate(),
                cardHolderName = subscription.cardHolderName(),
                firstName = subscription.firstName(),
                lastName = subscription.lastName(),
                phone = subscription.phone()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields, androidInjector included,
        // are set before any fragment restored inside super.onCreate asks for injection.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cws_purchase)
        ThemeHelper.setupAppBar(this, R.string.cws_app_bar_title)

        // Only a fresh launch picks the first screen. On recreation the fragment manager restores
        // the current screen itself, and adding one here would replace it.
        if (savedInstanceState == null) {
            val planToBuy = intent?.getParcelableExtra<CwsPlan2>(ARG_PLAN_TO_BUY)
            val planType = intent?.getParcelableExtra<PlanType>(ARG_PLAN_TYPE)

            // With both extras present, plan details becomes the root with no back stack entry, so
            // Back from it closes the activity. If either extra is missing, the subscription
            // screen is shown.
            if (planToBuy != null && planType != null) {
                val proxyData = ProxyData(planToBuy, planType)
                showPlanDetails(planType, CwsPlanMapper.toCwsPlan(planToBuy), proxyData, false)
            } else {
                showSubscriptionFragment()
            }
        } else {
            // A result set through setResult lives only in the activity instance, so a recreated
            // instance applies the saved code again. The value -100 is skipped, which leaves the
            // default result in place.
            val savedResult = savedInstanceState.getInt(ARG_RESULT, -100)
            if (savedResult != -100) {
                setResultCode(savedResult)
            }
        }

        // Observers are bound on every creation, recreation included, with this activity as the
        // lifecycle owner.
        bindObservers()
    }

    private fun bindObservers() {
        viewModel
                .purchaseData()
                .observe(this) { handlePurchaseData(it) }
        viewModel
                .selectedPlan()
                .observe(this) { handleSelectedPlan(it) }
        // When the intent's supported-sites flag is set, the site checker is shown on the back
        // stack; otherwise the flow goes straight to the config screen with the same proxy data.
        viewModel
                .siteCheckRequest()
                .observe(this) {
                    if (isSupportedSitesRequested()) {
                        val fragment = CwsIsSiteSupportedCheckerFragment.newInstance(it)

                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.cwsPurchaseFragmentContainer, fragment, "CwsSiteCheckerFragment")
                                .addToBackStack("CwsSiteCheckerFragment")
                                .commit()
                    } else {
                        showProxyConfig(it)
                    }
                }
        viewModel
                .configRequest()
                .observe(this) { showProxyConfig(it) }
        viewModel
                .paymentKey()
                .observe(this) { handlePaymentKey(it) }
        viewModel
                .purchasedSubscription()
                .observe(this) { onSubscriptionPurchased(it) }
        viewModel
                .plansWrapper()
                .observe(this) { handlePlansWrapper(it) }
        viewModel
                .plansInfo()
                .observe(this) { onPlansInfo(it) }
        viewModel
                .activeSubscription()
                .observe(this) { onActiveSubscription(it) }
    }

    /**
     * Adds the station id and the vehicle registration number to the proxy, then opens the order
     * summary. requireNotNull throws IllegalArgumentException when the resulting proxy has no plan
     * or no plan type.
     */
    private fun handlePurchaseData(processDataWrapper: ProcessDataWrapper<PurchaseProcessData>) {
        val data = processDataWrapper.processData
        val proxy = processDataWrapper.proxyData
        val intent = proxyDataHandler.withStationId(proxy, data.station().id())
        val proxy2 = proxyDataHandler.withRegistrationNumber(intent, data.vehicle().registrationNumber())
        val cwsPlan = requireNotNull(proxy2.cwsPlan())
        val planType = requireNotNull(proxy2.planType())

        this.showOrderSummary(data.station().id(), data.vehicle().registrationNumber(), cwsPlan, planType, proxy2)
    }

    /**
     * Stores the chosen plan and a NEW_SUBSCRIPTION receipt status in the proxy, then opens plan
     * details on the back stack so Back returns to the previous screen.
     */
    private fun handleSelectedPlan(it: ProcessDataWrapper<CwsPlan>) {
        val plan = it.processData
        val data = it.proxyData
        val planProxy = proxyDataHandler.withPlan(data, plan)
        val proxyData = proxyDataHandler.withReceiptStatus(planProxy, PlanType.NEW_SUBSCRIPTION)
        val planType = requireNotNull(proxyData.planType())
        val cwsPlan = requireNotNull(proxyData.selectedPlan())

        this.showPlanDetails(planType, cwsPlan, proxyData, true)
    }

    /**
     * The flag is written into this activity's intent before the plans screen is shown, so a later
     * site check request reads the new value through isSupportedSitesRequested.
     */
    private fun handlePlansWrapper(cwsPlansWrapper: CwsPlansWrapper) {
        setShowSupportedSites(cwsPlansWrapper.showSupportedSites())
        showSubscriptionPlans(cwsPlansWrapper.addToBackStack(), cwsPlansWrapper.plans(), cwsPlansWrapper.sitesUrl())
    }

    /**
     * Adds the payment key to the proxy and requires the station id, plan and registration number
     * that earlier steps put there. The key passed on comes from the event itself, not from the
     * proxy.
     */
    private fun handlePaymentKey(it: ProcessDataWrapper<PaymentKey>) {
        val value = it.processData
        val proxyData = it.proxyData
        val proxy = proxyDataHandler.withPaymentKey(proxyData, value)
        val stationId = requireNotNull(proxy.stationId())
        val cwsPlan = requireNotNull(proxy.cwsPlan())
        val registrationNumber = requireNotNull(proxy.registrationNumber())

        showPurchaseFragment(stationId, value, cwsPlan, registrationNumber)
    }

    /**
     * Logs a CWS_PURCHASE event, then sets RESULT_OK before the receipt appears, so the caller
     * sees success however the user leaves the receipt screen.
     */
    private fun onSubscriptionPurchased(subscription: CarWashSubscription) {
        val cwsReceiptData = buildReceiptData(subscription)

        val bundle = Bundle()
        bundle.putString("product_type", cwsReceiptData.name)
        facebookAnalyticsLogger.logEvent("CWS_PURCHASE", bundle)

        setResultCode(RESULT_OK)
        showReceipt(cwsReceiptData)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    private fun isSupportedSitesRequested(): Boolean =
        intent?.getBooleanExtra(ARG_SHOW_SUPPORTED_SITES, false) ?: false

    /**
     * Clears every back stack entry and shows the subscription screen as the new root.
     */
    private fun resetToSubscription() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showSubscriptionFragment()
    }

    /**
     * Keeps result in step with setResult so onSaveInstanceState can persist it.
     */
    private fun setResultCode(resultCode: Int) {
        setResult(resultCode)
        result = resultCode
    }

    /**
     * Replaces the current screen without a back stack entry, so Back does not return to the
     * screen shown before.
     */
    private fun showActiveSubscription(activeSubscriptionDetails: ActiveSubscriptionDetails) {
        val view = CwsActiveSubscriptionFragment.newInstance(
            activeSubscriptionDetails,
            "car wash subscription"
        )

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.cwsPurchaseFragmentContainer,
                view,
                "CwsNoSubscriptionFragment"
            )
            .commit()
    }

    private fun showConfigFragment(proxyData: Parcelable) {
        val viewFragment = CwsConfigFragment.newInstance(proxyData, "cws_purchase")

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.cwsPurchaseFragmentContainer, viewFragment, "CwsConfigFragment")
            .addToBackStack("CwsConfigFragment")
            .commit()
    }

    /**
     * addToBackStack and replace belong to the same transaction, so their order in the builder
     * chain makes no difference.
     */
    private fun showOrderSummary(stationId: Long, registrationId: String, plan: CwsPlan2, planType: PlanType, proxyData: Parcelable) {
        val viewFragment = CwsOrderSummaryFragment.newInstance(plan, planType, stationId, registrationId, proxyData, "cws_purchase")

        supportFragmentManager
                .beginTransaction()
                .addToBackStack("CwsOrderSummaryFragment")
                .replace(R.id.cwsPurchaseFragmentContainer, viewFragment, "CwsOrderSummaryFragment")
                .commit()
    }

    /**
     * onActivityResult finds this fragment by the tag CwsPurchaseFragment and forwards results to
     * it.
     */
    private fun showPurchaseFragment(stationId: Long, paymentToken: PaymentKey?, plan: CwsPlan2, registrationNumber: String) {
        val viewFragment = CwsPurchaseFragment.newInstance(CwsPurchaseBundle(stationId, paymentToken, plan, registrationNumber), "cws_purchase")

        supportFragmentManager
                .beginTransaction()
                .addToBackStack("CwsConfigFragment")
                .replace(R.id.cwsPurchaseFragmentContainer, viewFragment, "CwsPurchaseFragment")
                .commit()
    }

    /**
     * Pops every entry so Back from the receipt cannot return to the purchase steps.
     * executePendingTransactions then runs the queued pop and replace at once, in that order.
     */
    private fun showReceipt(cwsReceiptData: CwsReceiptData) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        val fragment = CwsPurchaseReceiptFragment.newInstance(cwsReceiptData, "cws_purchase")

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.cwsPurchaseFragmentContainer, fragment, "CwsPurchaseReceiptFragment")
                .commit()

        supportFragmentManager.executePendingTransactions()
    }

    private fun showSubscriptionFragment() {
        val fragment = CwsSubscriptionFragment.newInstance()

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.cwsPurchaseFragmentContainer, fragment, "CwsSubscriptionFragment")
                .commit()
    }

    private fun showNoSubscription(cwsPlans: List<CwsPlan>, cwsSitesUrl: String, showSupportedSites: Boolean) {
        val factory = CwsNoSubscriptionFragment.newInstance(cwsPlans, cwsSitesUrl, showSupportedSites, "car wash subscription")

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.cwsPurchaseFragmentContainer, factory, "CwsNoSubscriptionFragment")
                .commit()
    }

    /**
     * addToBackStack is false only on the direct launch path in onCreate and true when the plan
     * comes from a selection event.
     */
    private fun showPlanDetails(planType: PlanType, plan: CwsPlan, proxyData: Parcelable, addToBackStack: Boolean) {
        val fragment = PlanDetailsFragment.newInstance(planType, plan, proxyData)

        val transaction = supportFragmentManager
                .beginTransaction()
                .replace(R.id.cwsPurchaseFragmentContainer, fragment, "PlanDetailsFragment")

        if (addToBackStack) {
            transaction.addToBackStack("PlanDetailsFragment")
        }

        transaction.commit()
    }

    /**
     * The wrapper's addToBackStack flag decides whether Back can leave the plans screen for the
     * previous one.
     */
    private fun showSubscriptionPlans(addToBackStack: Boolean, cwsPlans: List<CwsPlan>, cwsSitesUrl: String) {
        val fragment = CwsSubscriptionPlansFragment.newInstance(cwsPlans, cwsSitesUrl, "car wash subscription")
        val transaction = supportFragmentManager.beginTransaction()

        if (addToBackStack) {
            transaction.addToBackStack("CwsSubscriptionPlansFragment")
        }

        transaction
                .replace(R.id.cwsPurchaseFragmentContainer, fragment, "CwsSubscriptionPlansFragment")
                .commit()
    }


    /**
     * Every result first goes to the fragment tagged CwsPurchaseFragment, if one is attached. For
     * request code 124, result 111 resets the flow to the subscription screen, and result 110
     * finishes with result code 154 and the returned data. All other codes stop after forwarding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        supportFragmentManager.findFragmentByTag("CwsPurchaseFragment")
                ?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            124 -> {
                when (resultCode) {
                    111 -> resetToSubscription()
                    110 -> {
                        setResult(154, data)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Intents delivered to this running instance are handed to the 3DS1 authenticator.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        card3DS1Authenticator.startAuthentication(intent)
    }

    /**
     * Persists the mirrored result code, which onCreate reads back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARG_RESULT, result)
        super.onSaveInstanceState(outState)
    }

    /**
     * The Up arrow acts like Back, so it pops the fragment back stack before it closes the
     * activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun onActiveSubscription(subscriptionDetails: ActiveSubscriptionDetails) {
        showActiveSubscription(subscriptionDetails)
    }

    /**
     * Shows the no-subscription screen with the plans, the sites URL and the supported-sites flag
     * from the event.
     */
    private fun onPlansInfo(cwsPlansInfo: CwsPlansInfo) {
        showNoSubscription(cwsPlansInfo.plans(), cwsPlansInfo.sitesUrl(), cwsPlansInfo.showSupportedSites())
    }

    private fun showProxyConfig(proxyData: Parcelable) {
        showConfigFragment(proxyData)
    }

    /**
     * Writes into the extras of the current intent and does nothing when intent is null.
     */
    private fun setShowSupportedSites(value: Boolean) {
        intent?.putExtra(ARG_SHOW_SUPPORTED_SITES, value)
    }
}
