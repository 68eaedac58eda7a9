/*
 * Backs the subscription plans list. The factory loads the plans from the fragment's arguments and
 * the view model holds them. PlanViewItemMapper turns each plan into a row whose click calls
 * onPlanSelected. A pick is delivered only through the LiveData most recently returned by
 * getSelectedPlanEvent, so the view must fetch it before any click.
 */
package plansui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.dorronex.android.R
import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper
import planpricing.PlanPrice
import planslist.PlanItem
import java.text.NumberFormat

/** Receives the plan the user picked from the plans list. */
interface CwsSubscriptionResultReceiver {
    fun receive(plan: CwsPlan)
}

/** Opens the page of the sites that offer subscriptions. */
interface CwsSitesUrlLauncher {
    fun launch(url: String)
}

/** The plans on offer, and the plan the user picks from them. */
class CwsPlansViewModel(plans: List<CwsPlan>) : ViewModel() {

    private val plansData = MutableLiveData(plans)
    /**
     * Replaced on each getSelectedPlanEvent call; onPlanSelected writes only to the latest one,
     * and a pick made before the first call lands in a LiveData that no view observes.
     */
    private var selectedPlanData = MutableLiveData<CwsPlan>()

    fun getPlans(): LiveData<List<CwsPlan>> = plansData

    /** A new event stream for each view that observes it: a view made again (back from later screens) is not told an earlier pick. */
    fun getSelectedPlanEvent(): LiveData<CwsPlan> = MutableLiveData<CwsPlan>().also { selectedPlanData = it }

    fun onPlanSelected(plan: CwsPlan) {
        selectedPlanData.value = plan
    }
}

/** Creates the [CwsPlansViewModel] of a fragment from the plans in its arguments. */
class CwsPlansViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Missing arguments or a missing plans list give an empty list rather than an error.
        val plans = fragment.arguments?.getParcelableArrayList<CwsPlan2>("CWS_PLANS_KEY").orEmpty()
        return CwsPlansViewModel(plans.map(CwsPlanMapper::toCwsPlan)) as T
    }
}

/** Turns a plan into its row of the plans list: name, monthly price, promotion; a click selects it. */
class PlanViewItemMapper(private val context: Context, private val viewModel: CwsPlansViewModel) {

    /**
     * The price is formatted in the device locale with the plan's currency and placed in the
     * per-month string; the promotion's short description becomes the promo text, null without a
     * promotion.
     */
    fun map(plan: CwsPlan): PlanItem = PlanItem(
        name = plan.name,
        price = context.getString(R.string.cws_plan_price_per_month, format(plan.price)),
        promo = plan.promo?.shortDescription,
        onClick = { viewModel.onPlanSelected(plan) },
    )

    private fun format(price: PlanPrice): String =
        NumberFormat.getCurrencyInstance().apply { currency = price.currency }.format(price.value)
}
