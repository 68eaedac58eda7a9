/*
 * The same dagger.android call used for any activity or service. The application must implement
 * HasAndroidInjector, or the call throws.
 */
package injection

import android.app.Activity
import android.app.Service
import dagger.android.AndroidInjection

/**
 * Injects the activities and services of the push-message module from the application's
 * AndroidInjector.
 */
object Injector {

    fun injectActivity(activity: Activity) {
        AndroidInjection.inject(activity)
    }

    fun injectService(service: Service) {
        AndroidInjection.inject(service)
    }
}
