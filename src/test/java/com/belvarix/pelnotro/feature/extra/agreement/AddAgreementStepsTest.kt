/*
 * Drives adding an agreement code that the back end refuses twice with status 400 and a body
 * carrying the agreement's texts. The add screen must then show the description, then the terms,
 * and finish after they are accepted. The body stored for the agreement code endpoint must carry
 * the code, both confirmations and the checkword from the refused responses. A BackEndStandIn is
 * started once for the class; await polls the main looper.
 */
package com.belvarix.pelnotro.feature.extra.agreement

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddAgreementStepsTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Returns the first non-null read within 50 rounds, else one last read that may be null, which
     * callers turn into a failure with !!.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    /**
     * Yields the view only when its text matches exactly, so await keeps polling while older text
     * is shown.
     */
    private fun shownText(activity: AddAgreementActivity, id: Int, text: String) =
        await { activity.findViewById<TextView?>(id)?.takeIf { it.text.toString() == text } }

    @Test
    fun refusedAddLeadsThroughDescriptionAndTermsUntilTheAgreementIsAdded() {
        val texts = """{"agreementCode": "FLEET42", "title": "Fleet", "description": "Fleet discount 5 %",
            "tc": "Pay within 30 days", "tcversion": "2", "checkword": "ok-7"}"""
        backEnd.put("api/v1/res/memberprofile", """{"agreementCodeList": [{"agreementCode": "A1", "title": "Company fleet", "defaultForBU": false}]}""")
        val agreements = Robolectric.buildActivity(AgreementsActivity::class.java,
            AgreementsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        // Waiting for the first row ensures the member profile has loaded before the refusals are
        // registered.
        await { agreements.findViewById<LinearLayout>(R.id.agreements_list).getChildAt(0) }!!
        // Registered twice, once for each step that must come before the accepted add: the
        // description and the terms.
        backEnd.refuse("api/v1/res/agreementcode", 400, texts)
        backEnd.refuse("api/v1/res/agreementcode", 400, texts)
        agreements.findViewById<View>(R.id.add_agreement).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains started activities until the add screen's intent; first throws if none matches.
        val intent = generateSequence { shadowOf(agreements).nextStartedActivity }
            .first { it.component?.className == AddAgreementActivity::class.java.name }
        val add = Robolectric.buildActivity(AddAgreementActivity::class.java, intent).setup().get()

        add.findViewById<EditText>(R.id.code_edit_text).setText("FLEET42")
        // Runs the work posted by the text change before submitting.
        shadowOf(Looper.getMainLooper()).idle()
        add.findViewById<View>(R.id.submit_button).performClick()
        shownText(add, R.id.description, "Fleet discount 5 %")!!
        add.findViewById<View>(R.id.add_agreement).performClick()
        shownText(add, R.id.terms_and_conditions, "Pay within 30 days")!!
        add.findViewById<View>(R.id.accept_agreement).performClick()

        // takeIf turns false into null, so await keeps polling until the screen finishes.
        assertTrue(await { add.isFinishing.takeIf { it } } == true)
        val stored = backEnd.get("api/v1/res/agreementcode")!!
        assertTrue(stored, stored.contains("\"agreementCode\":\"FLEET42\"") && stored.contains("\"descriptionShown\":true")
            && stored.contains("\"acceptedTandC\":true") && stored.contains("\"checkword\":\"ok-7\""))
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
