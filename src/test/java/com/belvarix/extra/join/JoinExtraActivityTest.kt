/*
 * Walks through the join flow. A launcher started from a plain host activity opens the join
 * screen, whose fragment loads the join configuration from the back end. The fragment works
 * through JoinExtraIpcService, bound inside the test process. The test then picks a birth date in
 * the date dialog, ticks the terms and the marketing consent, and joins. It checks the welcome
 * text and the JSON body the back end received.
 */
package com.belvarix.extra.join

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackEndStandIn
import com.belvarix.pelnotro.feature.extra.signin.membership.JoinExtraIpcService
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.gson.JsonParser
import common.PreferencesStore
import java.util.Calendar
import loyalty.JoinExtraLauncher
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinExtraActivityTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Tries up to 50 times, idling the main looper and then sleeping 100 ms, so it waits about
     * five seconds for background work. On timeout it returns quietly and leaves the next
     * assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun joiningWithAPickedBirthDateSendsTheRequestAndShowsTheWelcome() {
        backEnd.put("api/v1/res/join/configuration",
            """{"minAge":18,"termsAndConditions":{"name":"Club terms 2","id":"tac-2"},"marketingConsent":"Offers by e-mail"}""")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(JoinExtraIpcService::class.java).create().get()
        // Bind requests for JoinExtraIpcService get the binder of the service built above, so the
        // screen talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, JoinExtraIpcService::class.java), service.onBind(Intent()))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher only starts the join screen on the host. The started intent is then built
        // into the activity here.
        JoinExtraLauncher(AppManager(PreferencesStore(app))).launch(host)
        val activity = Robolectric.buildActivity(JoinExtraActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val view = (activity.supportFragmentManager.findFragmentByTag(JoinExtraFragment.getTagName()) as JoinExtraFragment).extraView
        // The terms name comes from the loaded configuration, so seeing it means the configuration
        // has reached the view.
        waitFor { view.tac.text.toString() == "Club terms 2" }
        assertEquals("Club terms 2", view.tac.text.toString())

        view.birthDate.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag(DatePickerDialogFragment.getTagName()) as DatePickerDialogFragment
        val dialog = picker.dialog as DatePickerDialog
        // Calendar months are zero-based, so MAY with day 17 is shown as 1990-05-17.
        dialog.datePicker.updateDate(1990, Calendar.MAY, 17)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1990-05-17", view.birthDate.text.toString())

        // With both clicked, the request carries the terms id tac-2 and marketingConsents true.
        view.tac.performClick()
        view.marketingConsent.performClick()
        view.joinButton.performClick()
        waitFor { view.result.visibility == View.VISIBLE }

        assertEquals(app.getString(R.string.join_extra_joined), view.result.text.toString())
        // Both sides are parsed with Gson, so the comparison ignores key order and spacing.
        assertEquals(
            JsonParser.parseString("""{"birthDate":"1990-05-17","termsAndConditions":"tac-2","marketingConsents":true}"""),
            JsonParser.parseString(backEnd.get("api/v1/res/join")))
    }
}
