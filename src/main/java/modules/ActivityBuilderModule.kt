package modules

import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The activities that Android creates and Dagger injects. */
@Module(includes = [PaymentActivitiesModule::class])
abstract class ActivityBuilderModule {

    @ContributesAndroidInjector(modules = [FirstLaunchModule::class])
    abstract fun firstLaunchActivity(): FirstLaunchActivity
}
