/*
 * Keeps one boolean flag in a private shared-preferences file; the flag is only ever written as
 * true.
 */
package onboarding

import android.content.Context

/** Remembers whether the user has gone through the first-launch screens. */
class FirstLaunchStorage(context: Context) {

    private val preferences = context.getSharedPreferences("firstLaunch", Context.MODE_PRIVATE)

    /** Null until the first launch has been completed once. */
    fun hasCompletedFirstLaunch(): Boolean? =
        if (preferences.contains(KEY_COMPLETED)) preferences.getBoolean(KEY_COMPLETED, false) else null

    fun setCompletedFirstLaunch() {
        // apply() writes asynchronously: the value is visible in memory at once but may reach disk
        // later.
        preferences.edit().putBoolean(KEY_COMPLETED, true).apply()
    }

    private companion object {
        const val KEY_COMPLETED = "completed"
    }
}
