package modules

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import benefits.AboutBenefitViewModel
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** The benefit screen's bindings: its view model on the club's service, released with [activity]. */
@Module
class AboutBenefitModule(private val activity: AboutBenefitActivity) {

    @Provides
    fun aboutBenefitViewModel(retrofit: Retrofit): AboutBenefitViewModel =
        AboutBenefitViewModel(retrofit.create(ExtraService::class.java)).also { viewModel ->
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() = viewModel.clear()
            })
        }
}
