/*
 * Provides the club view model with a newly created club service and ties its clean-up to the
 * fragment's lifecycle.
 */
package injection

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.feature.extra.extraclub.ExtraClubFragment
import dagger.Module
import dagger.Provides
import extraclubview.ExtraClubViewModel

/** The club screen's bindings: its view model on the club's service, released with [fragment]. */
@Module
class ExtraClubFragmentModule(private val fragment: ExtraClubFragment) {

    /**
     * Each call builds a new view model and registers a new observer on the fragment, so every
     * instance created is cleared when the fragment is destroyed.
     */
    @Provides
    fun extraClubViewModel(context: Context): ExtraClubViewModel =
        ExtraClubViewModel(createExtraService(context, ExtraService::class.java)).also { viewModel ->
            fragment.lifecycle.addObserver(object : LifecycleObserver {
                // Runs clear when the fragment reaches ON_DESTROY, so the model's work stops with
                // the fragment.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() = viewModel.clear()
            })
        }
}
