package base

import android.app.Application
import com.belvarix.pelnotro.PriretiaApplication
import components.DaggerApplicationComponent

/** The base of the app's [Application]: builds the Dagger graph and injects the application. */
abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        DaggerApplicationComponent.builder()
            .application(this)
            .build()
            .inject(this as PriretiaApplication)
    }
}
