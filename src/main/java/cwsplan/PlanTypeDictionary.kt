/*
 * Maps each PlanType to its string resource and resolves that resource through the given Context.
 * The when is exhaustive, so a new PlanType will not compile until it gets a name here.
 */
package cwsplan

import android.content.Context
import com.dorronex.android.R

/** The names shown for each [PlanType]. */
class PlanTypeDictionary(private val context: Context) {

    fun getPlanTypeNameResV2(planType: PlanType): Int = when (planType) {
        PlanType.NEW_SUBSCRIPTION -> R.string.cws_plan_type_new_subscription
        PlanType.PROGRESS -> R.string.cws_plan_type_progress
    }

    fun textFor(planType: PlanType): String = context.getString(getPlanTypeNameResV2(planType))
}
