/*
 * Caches the dashboard in a BehaviorSubject. getDashboard returns the subject itself, so callers
 * get the cached dashboard at once and any later one as it arrives. A failed or unsuccessful
 * response is dropped without an error reaching subscribers.
 */
package dashboardprovider

import android.content.Context
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.models.Dashboard
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import rxinterop.toV2Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The member's club dashboard: the last one loaded at once, loading it from the back end on the
 * first request. A failed load emits nothing.
 */
@Singleton
class DashboardProvider @Inject constructor(context: Context) {

    private val extraService = createExtraService(context, ExtraService::class.java)

    private val dashboard = BehaviorSubject.create<Dashboard>()

    fun getDashboard(): Observable<Dashboard> {
        // hasValue stays false until a load succeeds, so every call made before then starts
        // another request.
        if (!dashboard.hasValue()) load()
        return dashboard
    }

    private fun load() {
        extraService.getDashboard().toV2Observable()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                val body = response.body()
                // Only a successful response with a body is published, wrapped in a Dashboard.
                if (response.isSuccessful && body != null) dashboard.onNext(Dashboard(body))
            }, {})
    }
}
