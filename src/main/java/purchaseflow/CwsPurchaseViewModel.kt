/*
 * Turns each screen result of the car wash subscription purchase into a LiveData that the activity
 * observes to pick its next step. The steps run from the plans (plansWrapper or plansInfo) to a
 * chosen plan (selectedPlan) and its confirmation (siteCheckRequest). They go on through the site
 * check (configRequest), the configuration (purchaseData) and the order summary (paymentKey) to
 * the registered purchase (purchasedSubscription). Every handler uses setValue, so all of them
 * must be called on the main thread. The proxy parcels go from one step to the next without being
 * read here.
 */
package purchaseflow

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import carwash.CarWashSubscription
import com.belvarix.feature.cws.root.ProcessDataWrapper
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.payment.arch.PaymentKey
import cwsinit.CwsPlansWrapper
import cwsinit.OnCwsInitListener
import cwsorder.OnCwsOrderSummaryConfirmedListener
import cwspurchase.OnCwsPurchaseRegisteredListener
import fc.CwsConfigResultReceiver
import nosubscription.BuySubscriptionClickListener
import plandetails.PlanDetailsConfirmedListener
import plansui.CwsSubscriptionResultReceiver
import purchasedata.PurchaseProcessData
import sitechecker.OnCwsSiteCheckedListener
import subscriptionmodel.SubscriptionCard

/**
 * The subscription purchase flow of [com.belvarix.feature.cws.root.CwsPurchaseActivity]: each screen's result
 * comes in through the listener it injects and goes out as the step the activity shows next.
 */
class CwsPurchaseViewModel : ViewModel(), OnCwsInitListener, BuySubscriptionClickListener,
    CwsSubscriptionResultReceiver, PlanDetailsConfirmedListener, OnCwsSiteCheckedListener, CwsConfigResultReceiver,
    OnCwsOrderSummaryConfirmedListener, OnCwsPurchaseRegisteredListener {

    /**
     * Each field keeps only the latest value of its step, and an observer that attaches later
     * still receives it.
     */
    private val purchaseData = MutableLiveData<ProcessDataWrapper<PurchaseProcessData>>()
    private val selectedPlan = MutableLiveData<ProcessDataWrapper<CwsPlan>>()
    private val siteCheckRequest = MutableLiveData<Parcelable>()
    private val configRequest = MutableLiveData<Parcelable>()
    private val paymentKey = MutableLiveData<ProcessDataWrapper<PaymentKey>>()
    private val purchasedSubscription = MutableLiveData<CarWashSubscription>()
    private val plansWrapper = MutableLiveData<CwsPlansWrapper>()
    private val plansInfo = MutableLiveData<CwsPlansInfo>()
    private val activeSubscription = MutableLiveData<ActiveSubscriptionDetails>()

    fun purchaseData(): LiveData<ProcessDataWrapper<PurchaseProcessData>> = purchaseData
    fun selectedPlan(): LiveData<ProcessDataWrapper<CwsPlan>> = selectedPlan
    fun siteCheckRequest(): LiveData<Parcelable> = siteCheckRequest
    fun configRequest(): LiveData<Parcelable> = configRequest
    fun paymentKey(): LiveData<ProcessDataWrapper<PaymentKey>> = paymentKey
    fun purchasedSubscription(): LiveData<CarWashSubscription> = purchasedSubscription
    fun plansWrapper(): LiveData<CwsPlansWrapper> = plansWrapper
    fun plansInfo(): LiveData<CwsPlansInfo> = plansInfo
    fun activeSubscription(): LiveData<ActiveSubscriptionDetails> = activeSubscription

    /** A newcomer is offered the plans at once; a former subscriber is first told there is no subscription. */
    override fun onInit(cwsPlansWrapper: CwsPlansWrapper) {
        // Example: a wrapper whose newcomer() is true goes to plansWrapper unchanged. Any other
        // wrapper has its plans, sites URL and flag copied into a CwsPlansInfo for the
        // no-subscription page.
        if (cwsPlansWrapper.newcomer()) plansWrapper.value = cwsPlansWrapper
        else plansInfo.value = CwsPlansInfo(cwsPlansWrapper.plans(), cwsPlansWrapper.sitesUrl(), cwsPlansWrapper.showSupportedSites())
    }

    /**
     * The user's subscription details are not used here; only onActiveSubscription is forwarded.
     */
    override fun onUserSubscription(program: String, card: SubscriptionCard?, status: String) = Unit

    override fun onActiveSubscription(activeSubscriptionDetails: ActiveSubscriptionDetails) {
        activeSubscription.value = activeSubscriptionDetails
    }

    override fun displayPlans(plans: List<CwsPlan>, cwsSitesUrl: String?, showSupportedSites: Boolean) {
        // A null sites URL becomes an empty string, and addToBackStack is set true, unlike the
        // wrapper that onInit forwards as it came.
        plansWrapper.value = CwsPlansWrapper(plans, cwsSitesUrl.orEmpty(), showSupportedSites, addToBackStack = true)
    }

    override fun receive(plan: CwsPlan) {
        // A plan picked from the list starts with no proxy parcel.
        selectedPlan.value = ProcessDataWrapper(plan, null)
    }

    override fun onPlanConfirmed(result: ProcessDataWrapper<CwsPlan>) {
        // When the plan-details result carries no proxy parcel, ProxyDataHandler builds one from
        // the confirmed plan.
        siteCheckRequest.value = result.proxyData ?: proxy.ProxyDataHandler().withPlan(null, result.processData)
    }

    override fun onSiteChecked(proxyData: Parcelable?) {
        // A null parcel is forwarded as null.
        configRequest.value = proxyData
    }

    override fun onResult(data: PurchaseProcessData, proxyData: Parcelable?) {
        // The configuration result and its proxy parcel go out together, so the next step gets
        // both.
        purchaseData.value = ProcessDataWrapper(data, proxyData)
    }

    override fun onCwsOrderSummaryConfirmed(paymentKey: PaymentKey, proxyData: Parcelable?) {
        // The payment key is wrapped with the proxy parcel of the order summary.
        this.paymentKey.value = ProcessDataWrapper(paymentKey, proxyData)
    }

    override fun onCwsPurchaseRegistered(subscription: CarWashSubscription) {
        purchasedSubscription.value = subscription
    }
}

/** Creates the activity's [CwsPurchaseViewModel]. */
class CwsPurchaseViewModelFactory(@Suppress("UNUSED_PARAMETER") owner: SavedStateRegistryOwner) : ViewModelProvider.Factory {
    /**
     * Returns a new CwsPurchaseViewModel on each call; the owner given to the factory is not used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CwsPurchaseViewModel() as T
}
