/*
 * Starts dependency injection. onCreate builds the Dagger component, registers it with
 * InjectorComponent, and then injects the concrete application. Hilt fragments get their entry
 * points from generatedComponent instead.
 */
package base

import android.app.Application
import com.belvarix.pelnotro.PriretiaApplication
import components.DaggerApplicationComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import injection.InjectorComponent

/** The base of the app's [Application]: builds the Dagger graph and injects the application. */
abstract class BaseApplication : Application(), GeneratedComponentManager<Any> {

    /** Hilt's application entry points, read by the Hilt fragments (app sunset) that dagger-android activities host. */
    private val hiltEntryPoints = object : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        // An empty set supplies no value for this flag.
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }

    override fun generatedComponent(): Any = hiltEntryPoints

    override fun onCreate() {
        super.onCreate()
        val component = DaggerApplicationComponent.builder().application(this).build()
        InjectorComponent.init(component)
        // The cast throws ClassCastException for any subclass that is not the app's concrete
        // application class.
        component.inject(this as PriretiaApplication)
    }
}
