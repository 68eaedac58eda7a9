/*
 * Checks the activity that a tapped push message opens. It finishes at once and forwards to the
 * in-app message screen when the intent carries a title and body, or to the app's launch activity
 * when it doesn't. When the intent carries both a messageId and a deliveryId, it also schedules a
 * job whose work reports the opening; without them nothing is scheduled. The third test covers
 * Back on the message screen, which starts the launch activity only when that screen is its task's
 * root.
 */
package com.belvarix.cloudmessage.opening

import android.app.job.JobScheduler
import android.content.Intent
import android.widget.TextView
import androidx.core.app.JobIntentService
import com.belvarix.cloudmessageui.NotificationActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageOpenedActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun anOpenedMessageIsShownInTheAppAndItsOpeningIsReported() {
        val opened = Intent(app, MessageOpenedActivity::class.java)
            .putExtra("messageId", "m-1").putExtra("deliveryId", "d-7")
            .putExtra("title", "Fuel discount").putExtra("body", "Ten cents off today").putExtra("date", "1765000000000")
        // The activity finishes during setup, so the screen it started is read from its shadow
        // rather than from a visible window.
        val trampoline = Robolectric.buildActivity(MessageOpenedActivity::class.java, opened).setup().get()
        assertTrue(trampoline.isFinishing)

        val screen = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        assertEquals("Fuel discount", screen.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Ten cents off today", screen.findViewById<TextView>(R.id.body).text.toString())
        // Only the year is checked, so the assertion doesn't depend on the locale's date format
        // for the date extra.
        assertTrue("2025" in screen.findViewById<TextView>(R.id.date).text)

        // The opening is reported through exactly one pending job, with id 3030.
        assertEquals(listOf(3030), scheduledJobs())
        val job = Robolectric.buildService(NotificationOpenedNotifierJobService::class.java).create().get()
        // onHandleWork is protected in JobIntentService, so it is called through reflection. It is
        // passed the same two ids, which runs the report on the test thread.
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(job, Intent().putExtra("messageId", "m-1").putExtra("deliveryId", "d-7"))
        assertEquals(listOf("m-1" to "d-7"), job.notifier.opened)
    }

    @Test
    fun aMessageWithoutInAppContentOpensTheAppAndOneWithoutIdentityIsNotReported() {
        // The intent has no extras at all: with no title or body the app's launch activity opens,
        // and with no ids no job is scheduled.
        val trampoline = Robolectric.buildActivity(MessageOpenedActivity::class.java, Intent(app, MessageOpenedActivity::class.java)).setup().get()

        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, shadowOf(trampoline).nextStartedActivity.component)
        assertEquals(emptyList<Int>(), scheduledJobs())
    }

    @Test
    fun backFromAMessageOpenedInItsOwnTaskStartsTheAppAndOtherwiseJustCloses() {
        val message = Intent(app, MessageOpenedActivity::class.java).putExtra("title", "Fuel discount").putExtra("body", "Ten cents off today")
        val shown = shadowOf(Robolectric.buildActivity(MessageOpenedActivity::class.java, message).setup().get()).nextStartedActivity
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component

        val own = Robolectric.buildActivity(NotificationActivity::class.java, shown).setup().get()
        own.onBackPressed()
        assertEquals(launcher, shadowOf(own).nextStartedActivity.component)
        assertTrue(own.isFinishing)

        val stacked = Robolectric.buildActivity(NotificationActivity::class.java, shown).setup().get()
        // A built activity counts as its task's root. Marking it otherwise models a message screen
        // opened above other screens of the app, where Back only finishes it.
        shadowOf(stacked).setIsTaskRoot(false)
        stacked.onBackPressed()
        assertEquals(null, shadowOf(stacked).nextStartedActivity)
        assertTrue(stacked.isFinishing)
    }

    /**
     * Lists the ids of jobs still pending. Nothing here runs the scheduler, so a scheduled job
     * stays listed.
     */
    private fun scheduledJobs() = app.getSystemService(JobScheduler::class.java).allPendingJobs.map { it.id }
}
