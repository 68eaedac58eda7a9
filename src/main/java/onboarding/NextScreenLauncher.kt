package onboarding

import android.app.Activity
import com.belvarix.pelnotro.activities.RootActivity

/** Ends the first launch: marks it completed and opens the main screen in place of [activity]. */
class NextScreenLauncher(private val firstLaunchStorage: FirstLaunchStorage) {
    fun launch(activity: Activity) {
        firstLaunchStorage.setCompletedFirstLaunch()
        activity.startActivity(RootActivity.createIntent(activity))
        activity.finish()
    }
}
