/*
 * Checks that the More tab of RootActivity lists a developer options row only when the application
 * is marked debuggable, and that this row starts the system's developer settings. openMore selects
 * the More section, idles the main looper and collects the rows that settings_recycler_view has
 * laid out. The h2000dp qualifier gives a tall screen, so more of those rows are laid out at once.
 */
package developer

import android.content.pm.ApplicationInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DeveloperOptionsLauncherTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun inADebuggableBuildTheDeveloperOptionsItemOfMoreOpensTheSystemsDeveloperSettings() {
        // Setting FLAG_DEBUGGABLE on the application before the activity is built makes this run
        // count as a debuggable build.
        RuntimeEnvironment.getApplication().applicationInfo.let { it.flags = it.flags or ApplicationInfo.FLAG_DEBUGGABLE }
        val (activity, list) = openMore()

        list.first { developerOptions(activity) in textsOf(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The settings screen is started through the application, so it is the application's
        // shadow, not the activity's, that records the intent.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun aReleaseBuildOffersNoDeveloperOptions() {
        val (activity, list) = openMore()

        // The rows must carry some text, so a missing developer row cannot come from an empty
        // list.
        assertFalse(list.flatMap(::textsOf).isEmpty())
        assertFalse(list.any { developerOptions(activity) in textsOf(it) })
    }

    private fun openMore(): Pair<RootActivity, List<View>> {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.settings_recycler_view)
        return activity to (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun developerOptions(activity: RootActivity) = activity.getString(R.string.developer_options_feature_name)

}
