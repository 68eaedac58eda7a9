package base

import android.app.Application
import com.belvarix.pelnotro.PriretiaApplication
import components.DaggerApplicationComponent
import injection.InjectorComponent

/** The base of the app's [Application]: builds the Dagger graph and injects the application. */
abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val component = DaggerApplicationComponent.builder().application(this).build()
        InjectorComponent.init(component)
        component.inject(this as PriretiaApplication)
    }
}
