/*
 * Holds the upselling options screen's state: options is a fixed snapshot built once from the
 * constructor, progress starts visible until onOptionsShown hides it, and selectOption only
 * records a pick that onContinue later emits through optionSelected. The factory builds the model
 * from the fragment's arguments, mapping their parcels to domain objects.
 */
package upsellingoptions

import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.upselling.options.android.UpsellingOptionParcelable
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.hadilq.liveevent.LiveEvent
import subscriptionmapper.ActiveSubscriptionDetailsMapper
import upsellingmapper.UpsellingOptionMapper

/** The active subscription and the options offered on top of it. */
data class UpsellingOptionsState(val details: ActiveSubscriptionDetails, val options: List<UpsellingOption>)

/** The picked option (null: the active subscription as it is) with the flow's proxy data. */
data class OptionSelectedEvent(val option: UpsellingOption?, val proxyData: Parcelable?)

/**
 * The upselling options screen: the user picks a row, and Continue reports the pick once.
 * [progress] is the visibility of the progress indicator: shown until the options are shown and again after Continue.
 */
class UpsellingOptionsViewModel(
    details: ActiveSubscriptionDetails,
    upsellingOptions: List<UpsellingOption>,
    private val proxyData: Parcelable?
) : ViewModel() {

    val options: LiveData<UpsellingOptionsState> = MutableLiveData(UpsellingOptionsState(details, upsellingOptions))

    private val progressData = MutableLiveData<Int?>(View.VISIBLE)
    val progress: LiveData<Int?> = progressData

    /**
     * LiveEvent hands each value to observers once, so an observer that attaches again doesn't get
     * an old pick.
     */
    private val optionSelectedData = LiveEvent<OptionSelectedEvent>()
    val optionSelected: LiveData<OptionSelectedEvent> = optionSelectedData

    /**
     * Null until the first selectOption; each later call replaces the pick.
     */
    private var selected: OptionSelectedEvent? = null

    fun selectOption(option: UpsellingOption?) {
        // proxyData is attached here, so the event carries it unchanged to the observer.
        selected = OptionSelectedEvent(option, proxyData)
    }

    fun onOptionsShown() {
        progressData.value = View.GONE
    }

    /** Does nothing until a row is picked. */
    fun onContinue() {
        // selected isn't cleared, so each further Continue tap emits the same pick again.
        val event = selected ?: return
        progressData.value = View.VISIBLE
        optionSelectedData.value = event
    }
}

/** Creates the [UpsellingOptionsViewModel] of a fragment from the subscription, options and proxy data in its arguments. */
class UpsellingOptionsViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val arguments = fragment.requireArguments()
        // requireArguments throws when the fragment has no arguments, and requireNotNull throws
        // IllegalArgumentException when the subscription is missing.
        val details = requireNotNull(arguments.getParcelable<ActiveSubscriptionDetailsParcelable>("arg_active_subscription"))
        // A missing options list becomes an empty one.
        val options = arguments.getParcelableArrayList<UpsellingOptionParcelable>("arg_upselling_options").orEmpty()
        // The model is built whatever modelClass asks for, hence the unchecked cast.
        return UpsellingOptionsViewModel(
            ActiveSubscriptionDetailsMapper.toDomain(details),
            options.map(UpsellingOptionMapper::map),
            arguments.getParcelable("arg_car_wash_consumption_proxy_data")
        ) as T
    }
}
