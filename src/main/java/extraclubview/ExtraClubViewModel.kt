/*
 * Fetches the dashboard on an IO thread and publishes the outcome on the main thread through two
 * LiveData: the parsed dashboard on success, or the error on failure.
 */
package extraclubview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.models.Dashboard
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Loads the member's club dashboard for the club screen; a failed load goes to [error]. */
class ExtraClubViewModel(private val extraService: ExtraService) {

    val dashboard: LiveData<Dashboard> = MutableLiveData()
    val error: LiveData<Throwable> = MutableLiveData()

    private var request: Subscription? = null

    fun loadDashboard() {
        // A new load unsubscribes the one in flight, so only the latest response reaches the
        // LiveData.
        request?.unsubscribe()
        request = extraService.getDashboard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                // A non-successful response, or one with an empty body, becomes an
                // IllegalStateException carrying the HTTP code (for example 503), so error also
                // reports failures that arrive without an exception.
                if (response.isSuccessful && body != null) (dashboard as MutableLiveData).value = Dashboard(body)
                else (error as MutableLiveData).value = IllegalStateException("Dashboard request failed: ${response.code()}")
            }, { (error as MutableLiveData).value = it })
    }

    fun clear() {
        request?.unsubscribe()
    }
}
