/*
 * Builds the wash confirmation view from its layout and binds it to one active subscription.
 * Binder fills in the name and plates, and shows the stay-in/out radio group only for IN_OUT
 * sites. On each confirm click, stayInOutChoice turns the site type and the radio button checked
 * at that moment into the choice sent to onConfirmed.
 */
package ae

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.dorronex.android.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable

/** The subscription wash confirmation: the subscription, its plates, a stay-in/out pick where the site offers both, and a confirm button. */
class ConsumeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    internal val nameView: TextView
    internal val platesView: TextView
    internal val stayInOutGroup: RadioGroup
    internal val confirmButton: Button

    init {
        orientation = VERTICAL
        // Inflating with this as root adds the layout's views to this LinearLayout, so the lookups
        // below find them.
        inflate(context, R.layout.view_cws_consume, this)
        nameView = findViewById(R.id.cws_consume_name)
        platesView = findViewById(R.id.cws_consume_plates)
        stayInOutGroup = findViewById(R.id.cws_consume_stay_in_out)
        confirmButton = findViewById(R.id.cws_consume_confirm)
    }

    internal fun choice(stayInOutType: StayInOutType): StayInOutChoice? =
        stayInOutChoice(stayInOutType, stayInOutGroup.checkedRadioButtonId)

    /** Shows the subscription and reports the choice on each confirm click. */
    class Binder(
        private val view: ConsumeView,
        subscriptionDetails: ActiveSubscriptionDetails,
        private val stayInOutType: StayInOutType,
        private val onConfirmed: (StayInOutChoice?) -> Unit
    ) : BaseViewBinder() {

        // The views are filled when the Binder is built, not when it is bound.
        init {
            view.nameView.text = subscriptionDetails.name
            view.platesView.text = subscriptionDetails.registrationNumber
            view.stayInOutGroup.visibility = if (stayInOutType == StayInOutType.IN_OUT) View.VISIBLE else View.GONE
        }

        override fun bindInternal(disposable: CompositeDisposable) {
            disposable.add(RxView.clicks(view.confirmButton).subscribe { onConfirmed(view.choice(stayInOutType)) })
        }
    }
}

/**
 * The choice a confirmation carries for a site of [stayInOutType]; where the site offers both, the
 * radio button [checkedId] picks it. Null where none is picked, or the type is unknown.
 */
fun stayInOutChoice(stayInOutType: StayInOutType, checkedId: Int): StayInOutChoice? = when (stayInOutType) {
    // For a one-way site the hidden radio group is ignored, so IN gives STAY_IN whatever checkedId
    // is. With IN_OUT and nothing checked, checkedRadioButtonId is -1 and the result is null.
    StayInOutType.IN -> StayInOutChoice.STAY_IN
    StayInOutType.OUT -> StayInOutChoice.STAY_OUT
    StayInOutType.TUNNEL -> StayInOutChoice.NO_CHOICE
    StayInOutType.IN_OUT -> when (checkedId) {
        R.id.cws_consume_stay_in -> StayInOutChoice.STAY_IN
        R.id.cws_consume_stay_out -> StayInOutChoice.STAY_OUT
        else -> null
    }
    StayInOutType.UNKNOWN -> null
}
