package injection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.feature.extra.extraclub.ExtraClubFragment
import dagger.Module
import dagger.Provides
import extraclubview.ExtraClubViewModel
import retrofit2.Retrofit

/** The club screen's bindings: its view model on the club's service, released with [fragment]. */
@Module
class ExtraClubFragmentModule(private val fragment: ExtraClubFragment) {

    @Provides
    fun extraClubViewModel(retrofit: Retrofit): ExtraClubViewModel =
        ExtraClubViewModel(retrofit.create(ExtraService::class.java)).also { viewModel ->
            fragment.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() = viewModel.clear()
            })
        }
}
