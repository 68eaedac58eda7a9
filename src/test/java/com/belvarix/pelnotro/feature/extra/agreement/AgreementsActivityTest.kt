/*
 * Tests the My agreements screen. It lists two agreements, previews one with its description and
 * terms, adds a code, removes an agreement from its preview, and shows the service-unavailable
 * message when the profile request fails. openAgreements loads the BackEndStandIn with a member
 * profile and one agreement's texts, and marks the StandInAuthClient signed in before building the
 * screen. Intents drained from nextStartedActivity build each following screen;
 * releaseProcessState runs after every test.
 */
package com.belvarix.pelnotro.feature.extra.agreement

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.preview.AgreementActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgreementsActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 50 rounds for a non-null read, then makes one final read that may be null.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    /** The member profile with two agreements; My agreements opened as the signed-in member. */
    private fun openAgreements(): AgreementsActivity {
        backEnd.put("api/v1/res/memberprofile", """{"firstName": "Anna", "agreementCodeList": [
            {"agreementCode": "A1", "title": "Company fleet", "defaultForBU": false}, {"agreementCode": "TAXI9", "title": "Taxi", "defaultForBU": false}]}""")
        backEnd.put("api/v1/res/getagreementcode/TAXI9",
            """{"agreementCode": "TAXI9", "description": "Taxi discount", "tc": "Pay within 30 days", "tcversion": "1"}""")
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        return Robolectric.buildActivity(AgreementsActivity::class.java,
            AgreementsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    }

    /** Opens the preview of the listed agreement [title]. */
    private fun preview(agreements: AgreementsActivity, title: String): AgreementActivity {
        val list = agreements.findViewById<LinearLayout>(R.id.agreements_list)
        // A second row means both agreements from the profile are listed.
        await { list.getChildAt(1) }!!
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.single { it.text.toString() == title }.performClick()
        idle()
        return Robolectric.buildActivity(AgreementActivity::class.java, started(agreements, AgreementActivity::class.java)).setup().get()
    }

    @Test
    fun agreementsAreListedPreviewedAndAdded() {
        val agreements = openAgreements()

        val list = agreements.findViewById<LinearLayout>(R.id.agreements_list)
        await { list.getChildAt(1) }!!
        // Rows keep the order of agreementCodeList in the profile.
        assertEquals(listOf("Company fleet", "Taxi"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        val preview = preview(agreements, "Taxi")
        val description = preview.findViewById<TextView>(R.id.description)
        // An empty description maps to null so polling continues until the text arrives.
        assertEquals("Taxi discount", await { description.text.toString().ifEmpty { null } })
        preview.findViewById<View>(R.id.terms_and_conditions_text_view).performClick()
        // The terms view is looked up nullable because it may not exist until the link is clicked.
        assertEquals("Pay within 30 days", await { preview.findViewById<TextView?>(R.id.terms_and_conditions)?.text?.toString() })

        agreements.findViewById<View>(R.id.add_agreement).performClick()
        idle()
        val add = Robolectric.buildActivity(AddAgreementActivity::class.java, started(agreements, AddAgreementActivity::class.java))
            .setup().get()
        add.findViewById<EditText>(R.id.code_edit_text).setText("FLEET42")
        idle()
        add.findViewById<View>(R.id.submit_button).performClick()

        assertTrue(await { add.isFinishing.takeIf { it } } == true)
        // The code typed on the add screen must reach the agreement code endpoint.
        assertTrue(backEnd.get("api/v1/res/agreementcode")!!.contains("\"agreementCode\":\"FLEET42\""))
    }

    @Test
    fun theAgreementIsRemovedFromItsDescription() {
        // Preset so that deleting the agreement leaves the endpoint empty, which the assertNull
        // below checks.
        backEnd.put("api/v1/res/partner/agreementcode", """{"agreementCode": "TAXI9"}""")
        val preview = preview(openAgreements(), "Taxi")
        // The remove button is waited for until shown, then clicked; the confirmation dialog that
        // follows is accepted.
        await { preview.findViewById<View>(R.id.remove_agreement).takeIf { it.isShown } }!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(await { preview.isFinishing.takeIf { it } } == true)
        assertNull(backEnd.get("api/v1/res/partner/agreementcode"))
    }

    @Test
    fun agreementsTheBackEndFailsToGiveShowTheServiceUnavailableMessage() {
        // A 500 on the profile request is the failure that must produce the message.
        backEnd.refuse("api/v1/res/memberprofile", 500)
        val agreements = Robolectric.buildActivity(AgreementsActivity::class.java,
            AgreementsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

        val message = agreements.getString(R.string.service_temporarily_unavailable)
        assertEquals(message, await { textsOf(agreements.window.decorView).firstOrNull { it == message } })
    }

    /**
     * Started activities queued before the wanted one are drained and discarded.
     */
    private fun started(from: android.app.Activity, type: Class<*>): Intent =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }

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
