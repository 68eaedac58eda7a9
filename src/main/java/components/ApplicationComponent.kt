/*
 * Root Dagger component of the app. It is created through its Builder, which must receive the
 * Application before build, and it injects the application object. Its modules supply the app-wide
 * bindings, including the dagger-android injectors.
 */
package components

import android.app.Application
import com.belvarix.pelnotro.AggregatorEntryPoint
import com.belvarix.pelnotro.PriretiaApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import modules.ActivityBuilderModule
import modules.ApplicationModule
import modules.DriversLogModule
import modules.MoreViewModelModule
import modules.StationsSearchModule
import javax.inject.Singleton

/**
 * The app's Dagger graph and the [AggregatorEntryPoint] of the screens that inject themselves; the
 * screens of dagger-android hang off it through [ActivityBuilderModule].
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, ApplicationModule::class, ActivityBuilderModule::class, MoreViewModelModule::class,
    StationsSearchModule::class, DriversLogModule::class])
interface ApplicationComponent : AggregatorEntryPoint {

    fun inject(application: PriretiaApplication)

    /**
     * Returns a fresh builder of the generated component on each call; the caller still has to
     * pass the application before calling build.
     */
    override fun applicationComponentBuilder(): Builder = DaggerApplicationComponent.builder()

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): ApplicationComponent
    }
}
