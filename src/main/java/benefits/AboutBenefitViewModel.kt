/*
 * Loads the dashboard on an IO thread and publishes loading, errors and tiers as LiveData on the
 * main thread. The Presenter observes tiers and triggers loadTiers.
 */
package benefits

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.models.Tiers
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Loads the member's tier for the benefit screen's tiers widget, from the club dashboard. */
class AboutBenefitViewModel(private val extraService: ExtraService) {

    private val loading = MutableLiveData(false)
    private val errors = MutableLiveData<Throwable?>()
    private val tiers = MutableLiveData<Tiers>()

    private var request: Subscription? = null

    fun loading(): LiveData<Boolean> = loading

    fun errors(): LiveData<Throwable?> = errors

    fun tiers(): LiveData<Tiers> = tiers

    fun loadTiers() {
        // A new load cancels the one in flight, so only the latest answer is published.
        request?.unsubscribe()
        loading.value = true
        request = extraService.getDashboard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading.value = false
                val body = response.body()
                // A successful dashboard without tiers changes nothing. An unsuccessful or empty
                // response, for example code 500, posts an IllegalStateException naming that code.
                if (response.isSuccessful && body != null) body.tiers?.let { tiers.value = it }
                else errors.value = IllegalStateException("Dashboard request failed: ${response.code()}")
            }, {
                loading.value = false
                errors.value = it
            })
    }

    /**
     * Cancels a load in flight so that its result is not published after the screen is gone.
     */
    fun clear() {
        request?.unsubscribe()
    }
}
