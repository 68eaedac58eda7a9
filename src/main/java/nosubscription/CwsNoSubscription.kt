/*
 * Drives the no-subscription page. The factory reads parcelled plans from the fragment's
 * arguments, maps them to domain plans and builds the view model. The view model then exposes the
 * buy button's visibility and one-shot click events as LiveData.
 */
package nosubscription

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper

/** Told to show the plans a user with no subscription may buy. */
interface BuySubscriptionClickListener {
    fun displayPlans(plans: List<CwsPlan>, cwsSitesUrl: String?, showSupportedSites: Boolean)
}

/** Told to show the user's car-wash transactions. */
interface TransactionsClickListener {
    fun viewTransactions()
}

/**
 * The no-subscription page: buying is offered only when there are plans to buy; a click on buy hands them on, a
 * click on transactions asks for the transactions.
 */
class CwsNoSubscriptionViewModel(private val plans: List<CwsPlan>) : ViewModel() {

    private val plansToBuyData = MutableLiveData<List<CwsPlan>>()
    private val viewTransactionsData = MutableLiveData<Unit>()

    /**
     * Fixed at construction from the plan list, so it never changes for this view model's life; an
     * empty list gives false.
     */
    val buySubscriptionButtonVisible: LiveData<Boolean> = MutableLiveData(plans.isNotEmpty())
    val plansToBuy: LiveData<List<CwsPlan>> = plansToBuyData
    val viewTransactions: LiveData<Unit> = viewTransactionsData

    fun onBuySubscriptionClicked() {
        // Sets the same list on every click, and LiveData notifies even for an unchanged value, so
        // each click reaches observers.
        plansToBuyData.value = plans
    }

    fun onTransactionsClicked() {
        // Uses value rather than postValue, so both click handlers must be called on the main
        // thread.
        viewTransactionsData.value = Unit
    }
}

/** Creates the [CwsNoSubscriptionViewModel] of a fragment from the plans in its arguments. */
class CwsNoSubscriptionViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Missing arguments or a missing key give an empty list, which turns the buy button's
        // visibility off.
        val plans = fragment.arguments?.getParcelableArrayList<CwsPlan2>("CWS_PLANS_TO_BUY_KEY").orEmpty()
        // The cast is unchecked: whatever modelClass asks for, this factory only builds
        // CwsNoSubscriptionViewModel.
        return CwsNoSubscriptionViewModel(plans.map(CwsPlanMapper::toCwsPlan)) as T
    }
}
