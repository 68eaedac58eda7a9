/*
 * Matches a service class name against the services that ActivityManager reports as running.
 */
package services

import android.app.ActivityManager
import android.app.Service
import android.content.Context

/** Tells whether a service of the app is running. */
object ServiceRunningChecker {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isRunning(serviceClass: Class<out Service>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE keeps the list uncapped. A null list counts as empty and so gives false.
        // Since Android 8 the call returns only the app's own services.
        return manager.getRunningServices(Int.MAX_VALUE).orEmpty()
            .any { it.service.className == serviceClass.name }
    }
}
