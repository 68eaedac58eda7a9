/*
 * Turns one repository query into four LiveData streams. state moves to Loading, then to Idle or
 * Error, and each successful load fills either the two subscription streams or the plans stream.
 * Loading starts in the constructor; the factory ignores its saved-state owner and builds the
 * model from the repository alone.
 */
package cwsinit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import subscription.CwsUserSubscriptionRepository
import subscriptionmodel.UserSubscription

/**
 * Loads the user's car-wash subscription once: an active one goes to [activeSubscription] (and [userSubscription]),
 * none to [initResult] with the plans on offer; a failure to [state] as an error, which [retry] loads again.
 */
class CwsSubscriptionViewModel(private val repository: CwsUserSubscriptionRepository) : ViewModel() {

    private val stateData = MutableLiveData<CwsInitState>(CwsInitState.Idle)
    private val initResultData = MutableLiveData<CwsPlansWrapper>()
    private val userSubscriptionData = MutableLiveData<UserSubscription>()
    private val activeSubscriptionData = MutableLiveData<ActiveSubscriptionDetails>()
    /**
     * Holds the running query so a reload or clearing can cancel it.
     */
    private var disposable: Disposable? = null

    val state: LiveData<CwsInitState> = stateData
    val initResult: LiveData<CwsPlansWrapper> = initResultData
    val userSubscription: LiveData<UserSubscription> = userSubscriptionData
    val activeSubscription: LiveData<ActiveSubscriptionDetails> = activeSubscriptionData

    /**
     * This block sits after the LiveData fields, so they exist when load writes to them; moved
     * above them, load would find them still null.
     */
    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        // Cancels a query that is still running, so a retry cannot deliver two results.
        disposable?.dispose()
        stateData.value = CwsInitState.Loading
        // Results are observed on the main thread because LiveData's value setter must be called
        // there.
        disposable = repository.getUserSubscription()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscription ->
                stateData.value = CwsInitState.Idle
                val details = subscription.activeSubscriptionDetails
                // An active subscription takes priority: for example, a response with details and
                // three plans fills only the subscription streams and drops the plans.
                if (details != null) {
                    userSubscriptionData.value = UserSubscription(details.program, details.card, details.status)
                    activeSubscriptionData.value = details
                } else {
                    // addToBackStack is always false here, and a missing sites url becomes an
                    // empty string.
                    initResultData.value = CwsPlansWrapper(
                        subscription.plans,
                        subscription.sitesUrl.orEmpty(),
                        subscription.showSupportedSites,
                        addToBackStack = false,
                        newcomer = subscription.newcomer,
                    )
                }
            }, { error -> stateData.value = CwsInitState.Error(error) })
    }

    /**
     * Cancels a query still in flight so its callbacks do not run after the view model is gone.
     */
    override fun onCleared() {
        disposable?.dispose()
    }
}

/** Creates the [CwsSubscriptionViewModel] of a screen. */
class CwsSubscriptionViewModelFactory(
    private val repository: CwsUserSubscriptionRepository,
    @Suppress("UNUSED_PARAMETER") owner: SavedStateRegistryOwner,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever class is asked for, a CwsSubscriptionViewModel is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CwsSubscriptionViewModel(repository) as T
}
