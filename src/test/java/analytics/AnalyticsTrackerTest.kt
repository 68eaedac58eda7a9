/*
 * Checks the screen names the app logs while a user switches bottom-navigation sections. The test
 * drives RootActivity under Robolectric and reads back the log messages that carry a fixed prefix.
 */
package analytics

import android.os.Looper
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun eachSectionReportsItsScreenWhenShownAndAgainWhenResumed() {
        val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        val navigation = controller.get().findViewById<BottomNavigationView>(R.id.rootNavigation)
        navigation.selectedItemId = R.id.root_section_extra
        // Idling runs the work queued by the selection before the next section is picked.
        shadowOf(Looper.getMainLooper()).idle()
        navigation.selectedItemId = R.id.root_section_more
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().resume()

        // The test expects "stations" from the section shown at setup, and a second "more" from
        // the pause and resume.
        assertEquals(listOf("stations", "extra", "more", "more"), screensReported())
    }

    /**
     * Only prefixed messages count, so other log output cannot disturb the expected list.
     */
    private fun screensReported() = ShadowLog.getLogs()
        .map { it.msg }
        .filter { it.startsWith("analytics: screen ") }
        .map { it.removePrefix("analytics: screen ") }
}
