/*
 * Binds the benefit screen's view model, built over a freshly created club service and cleared
 * when the owning activity is destroyed.
 */
package modules

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import benefits.AboutBenefitViewModel
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import dagger.Module
import dagger.Provides

/** The benefit screen's bindings: its view model on the club's service, released with [activity]. */
@Module
class AboutBenefitModule(private val activity: AboutBenefitActivity) {

    /**
     * Every call builds a new service and view model and adds one more lifecycle observer. Each of
     * those view models is cleared on destroy, so none outlives the activity.
     */
    @Provides
    fun aboutBenefitViewModel(context: Context): AboutBenefitViewModel =
        AboutBenefitViewModel(createExtraService(context, ExtraService::class.java)).also { viewModel ->
            activity.lifecycle.addObserver(object : LifecycleObserver {
                // Runs when the activity reaches ON_DESTROY, so clear() follows the activity's
                // lifetime, not the injection's.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() = viewModel.clear()
            })
        }
}
