package com.belvarix.pelnotro.feature.extra.agreement

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.preview.AgreementActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementsActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    @Test
    fun agreementsAreListedPreviewedAndAdded() {
        backEnd.put("api/v1/res/agreement", """[{"agreementCode": "A1", "title": "Company fleet", "defaultForBU": false}]""")
        backEnd.put("api/v1/res/agreement/A1",
            """{"agreementCode": "A1", "description": "Fleet discount", "tc": "Pay within 30 days", "tcversion": "1"}""")
        val agreements = Robolectric.buildActivity(AgreementsActivity::class.java,
            AgreementsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

        val list = agreements.findViewById<LinearLayout>(R.id.agreements_list)
        val row = await { list.getChildAt(0) as TextView? }!!
        assertEquals("Company fleet", row.text.toString())

        row.performClick()
        idle()
        val preview = Robolectric.buildActivity(AgreementActivity::class.java, started(agreements, AgreementActivity::class.java))
            .setup().get()
        val description = preview.findViewById<TextView>(R.id.description)
        assertEquals("Fleet discount", await { description.text.toString().ifEmpty { null } })
        preview.findViewById<View>(R.id.terms_and_conditions_text_view).performClick()
        assertEquals("Pay within 30 days", await { preview.findViewById<TextView?>(R.id.terms_and_conditions)?.text?.toString() })

        agreements.findViewById<View>(R.id.add_agreement).performClick()
        idle()
        val add = Robolectric.buildActivity(AddAgreementActivity::class.java, started(agreements, AddAgreementActivity::class.java))
            .setup().get()
        add.findViewById<EditText>(R.id.code_edit_text).setText("FLEET42")
        idle()
        add.findViewById<View>(R.id.submit_button).performClick()

        assertTrue(await { add.isFinishing.takeIf { it } } == true)
        assertTrue(backEnd.get("api/v1/res/agreement")!!.contains("\"agreementCode\":\"FLEET42\""))
    }

    @Test
    fun agreementsTheBackEndFailsToGiveShowTheServiceUnavailableMessage() {
        backEnd.refuse("api/v1/res/agreement", 500)
        val agreements = Robolectric.buildActivity(AgreementsActivity::class.java,
            AgreementsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

        val message = agreements.getString(R.string.service_temporarily_unavailable)
        assertEquals(message, await { textsOf(agreements.window.decorView).firstOrNull { it == message } })
    }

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
