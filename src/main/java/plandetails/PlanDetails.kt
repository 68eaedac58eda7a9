/*
 * Presents one subscription plan's details and reports when the user buys it. The factory reads
 * the parcelable plan and the plan type from the fragment's arguments, converts the plan and
 * builds the view model. Every LiveData except the confirmation is fixed at construction. The
 * confirmation fires each time the buy button is pressed.
 */
package plandetails

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.root.ProcessDataWrapper
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper
import cwsplan.PlanType
import plandescription.DescriptionItem
import java.text.NumberFormat

/** Told that the user chose to buy the plan shown, with the flow's data so far. */
interface PlanDetailsConfirmedListener {
    fun onPlanConfirmed(result: ProcessDataWrapper<CwsPlan>)
}

/** Turns a description line of a plan into its list item. */
class DescriptionMapper {
    fun map(line: String) = DescriptionItem(line)
}

/** A plan's details: type, name, price to pay (the promotional one when given), description; buying confirms it. */
class PlanDetailsViewModel(private val plan: CwsPlan, planType: PlanType) : ViewModel() {

    private val planConfirmedData = MutableLiveData<ProcessDataWrapper<CwsPlan>>()

    val planType: LiveData<PlanType> = MutableLiveData(planType)
    val planName: LiveData<String> = MutableLiveData(plan.name)
    /**
     * The promotional price is used whenever a promotion exists; it is formatted in the device
     * locale's currency style with the plan's currency, so 9.99 in euros under a German locale
     * gives "9,99 €".
     */
    val planFinalPrice: LiveData<String> = MutableLiveData((plan.promo?.price ?: plan.price).let {
        NumberFormat.getCurrencyInstance().apply { currency = it.currency }.format(it.value)
    })
    /**
     * A missing description gives an empty list and an empty heading rather than null, while
     * longDescription stays null without a promotion.
     */
    val descriptionDetails: LiveData<List<String>> = MutableLiveData(plan.description?.details.orEmpty())
    val longDescription: LiveData<String?> = MutableLiveData(plan.promo?.longDescription)
    val descriptionHeading: LiveData<String> = MutableLiveData(plan.description?.heading.orEmpty())
    val planConfirmed: LiveData<ProcessDataWrapper<CwsPlan>> = planConfirmedData

    fun onBuyPlanClicked(proxyData: Parcelable?) {
        // Each click sets a new value, so observers see every buy; proxyData carries the flow's
        // earlier answers along with the plan.
        planConfirmedData.value = ProcessDataWrapper(plan, proxyData)
    }
}

/** Creates the [PlanDetailsViewModel] of a fragment from the plan and plan type in its arguments. */
class PlanDetailsViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Missing arguments, plan or plan type throw IllegalArgumentException through
        // requireNotNull; modelClass is ignored, so the factory returns a PlanDetailsViewModel
        // whatever class is asked for.
        val arguments = requireNotNull(fragment.arguments)
        val plan = requireNotNull(arguments.getParcelable<CwsPlan2>("CWS_PLAN_KEY"))
        val planType = requireNotNull(arguments.getParcelable<PlanType>("CWS_PLAN_TYPE_KEY"))
        return PlanDetailsViewModel(CwsPlanMapper.toCwsPlan(plan), planType) as T
    }
}
