package components

import android.app.Application
import com.belvarix.pelnotro.PriretiaApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import modules.ActivityBuilderModule
import modules.ApplicationModule
import javax.inject.Singleton

/** The app's Dagger graph; the screens' injectors hang off it through [ActivityBuilderModule]. */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, ApplicationModule::class, ActivityBuilderModule::class])
interface ApplicationComponent {

    fun inject(application: PriretiaApplication)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): ApplicationComponent
    }
}
