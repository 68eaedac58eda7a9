/*
 * A thin wrapper over dagger.android's AndroidInjection. Each call throws if the application does
 * not implement HasAndroidInjector.
 */
package injection

import android.app.Activity
import android.app.Service
import dagger.android.AndroidInjection

/**
 * Injects an activity or a service from the application's AndroidInjector.
 */
object ActivityInjection {

    fun inject(activity: Activity) {
        AndroidInjection.inject(activity)
    }

    fun inject(service: Service) {
        AndroidInjection.inject(service)
    }
}
