/*
 * Drives a fuel purchase from the only station's card. PumpPickerActivity loads the station's
 * pumps, the payment methods and the preset amount from backEnd. It lets the user pick a pump, a
 * method and an amount, then starts FuelPurchaseActivity with a FuelPurchaseBundle. startBackEnd
 * puts the answers once for the class: station 42 in region SE, pump 1 idle, pump 2 busy, one
 * saved card t-1, and an editable preset of 100 to 1000. openPumpPicker, payForTheFreePump and
 * openPicker replay the user's steps, reading started intents from shadows and dialogs through
 * ShadowDialog.
 */
package com.belvarix.pelnotro.feature.payment.fuel.pumps

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.belvarix.fuel.FuelPurchaseActivity
import com.belvarix.fuel.FuelPurchaseBundle
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.ui.PaymentPicker
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.openOnlyStationCard
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.station
import com.belvarix.pelnotro.started
import com.belvarix.pelnotro.waitFor
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.view.moneylimit.FuelReservationAmountDialogFragment
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import com.dorronex.android.R
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starting a fuel purchase (job 1, and job 2's pick): the station card's fuel payment opens the
 * station's pumps from the back end; a busy pump can't be picked, and paying for the free one with
 * the default card starts its purchase. Its method row opens the payment picker (job 3 of the payment issue).
 */
@RunWith(RobolectricTestRunner::class)
class PumpPickerFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun theFreePumpIsPickedAndPaidWithTheDefaultCardTheBusyOneIsNot() {
        val picker = openPumpPicker()
        val pumps = picker.findViewById<RecyclerView>(R.id.pumps_list)
        val pay = picker.findViewById<View>(R.id.proceed_button)
        waitFor { pumps.childCount == 2 && pay.isShown }
        // The back end lists pump 2 before pump 1, so rows are matched by their stand_id text
        // rather than by position. The destructuring names pump 1's row free and pump 2's row
        // busy.
        val (free, busy) = listOf("1", "2").map { id ->
            (0 until pumps.childCount).map { pumps.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.stand_id).text.toString() == id }
        }
        // The busy pump's row is disabled, and clicking it anyway leaves the pay button disabled.
        assertFalse(busy.isEnabled)
        busy.performClick()
        idle()
        assertFalse(pay.isEnabled)

        free.performClick()
        // Picking the free pump enables paying, which may happen only after the screen's own work,
        // so the test waits rather than checking at once.
        waitFor { pay.isEnabled }
        pay.performClick()
        idle()

        val purchase = shadowOf(picker).nextStartedActivity
        assertEquals(FuelPurchaseActivity::class.java.name, purchase.component!!.className)
        val bundle = purchase.getParcelableExtra<FuelPurchaseBundle>(FuelPurchaseActivity.ARG_PURCHASE_BUNDLE)!!
        // The bundle holds region "SE" and station 42 from the stations answer, pump 1, the saved
        // card t-1 under the last used provider, and null as its last field. Data class equality
        // compares every field.
        assertEquals(FuelPurchaseBundle("SE", 42L, 1, PaymentKey(Psp.Adyen, CreditCard("t-1")), null), bundle)
    }

    @Test
    fun theMethodRowOpensThePaymentPickerOfTheBackEndsMethodsAndThePickIsPaidWith() {
        val picker = openPumpPicker()
        val methods = picker.findViewById<StatefulPaymentMethodView>(R.id.payment_method_view)
        val pumps = picker.findViewById<RecyclerView>(R.id.pumps_list)
        waitFor { pumps.childCount == 2 && methods.chosenMethod.isClickable }
        // The chosen method starts as the saved card, shown with its last four digits, 4242.
        assertEquals("Card •••• 4242", methods.chosenMethod.header.text.toString())

        val rows = openPicker(methods)
        // The rows are the saved card, a row for another card, and a row for paying through the
        // other configured provider. Only the chosen row shows its description.
        assertEquals(listOf("Card •••• 4242", "Other card", "Pay with MobilePay"), rows.map { it.header.text.toString() })
        assertEquals(listOf(true, false, false), rows.map { it.description.visibility == View.VISIBLE })
        // Picking the third row makes it the chosen method, and reopening the picker shows the
        // description moved to that row.
        rows[2].performClick()
        idle()
        assertEquals("Pay with MobilePay", methods.chosenMethod.header.text.toString())
        assertEquals(listOf(false, false, true), openPicker(methods).map { it.description.visibility == View.VISIBLE })
        // The reopened picker is still showing, so it is dismissed before paying.
        ShadowDialog.getLatestDialog().dismiss()

        val purchase = payForTheFreePump(picker)
        // The started purchase carries the picked provider in its payment key.
        assertEquals(Psp.MobilePay, purchase.getParcelableExtra<FuelPurchaseBundle>(FuelPurchaseActivity.ARG_PURCHASE_BUNDLE)!!.key!!.psp)
    }

    @Test
    fun theChangeButtonsDialogRefusesAnAmountOverThePresetOrNoneAndTheAcceptedOneGoesIntoTheOrder() {
        val picker = openPumpPicker()
        val change = picker.findViewById<View>(R.id.reserved_amount_change_button)
        val pumps = picker.findViewById<RecyclerView>(R.id.pumps_list)
        waitFor { change.isShown && pumps.childCount == 2 }
        change.performClick()
        idle()
        // The dialog is looked up anew on each call, because its fragment is removed once an
        // amount is accepted and a held reference would hide that.
        val dialog = { picker.supportFragmentManager.findFragmentByTag(FuelReservationAmountDialogFragment.tag) }
        // The input is taken only once. That works because the same dialog stays open through the
        // refused amounts.
        val input = dialog()!!.requireView().findViewById<EditText>(R.id.valueInputField)
        // editableFuelPreset allows amounts from 100 to 1000. "1001" is over the maximum and "" is
        // no amount, so both are refused and the dialog stays; "750" is in range and closes it.
        for (amount in listOf("1001", "", "750")) {
            assertNotNull(dialog())
            input.setText(amount)
            dialog()!!.requireView().findViewById<View>(R.id.okButton).performClick()
            idle()
        }
        assertNull(dialog())
        // The accepted 750 is shown with the preset's currency code in front and two decimals.
        assertEquals("SEK750.00", picker.findViewById<TextView>(R.id.reserved_amount).text.toString())

        val purchase = payForTheFreePump(picker)
        // The order creation path is answered with an empty JSON object. The test only inspects
        // the request that FuelPurchaseActivity sends.
        backEnd.answerQuery("api/v1/orders/fuel/create", "{}")
        Robolectric.buildActivity(FuelPurchaseActivity::class.java, purchase).setup()
        waitFor { backEnd.lastQuery("api/v1/orders/fuel/create") != null }
        // One flat object: the order (the station as siteId) and the saved card's payment params side by side.
        val order = JSONObject(backEnd.lastQuery("api/v1/orders/fuel/create")!!)
        // The key set must match exactly, so any added or missing field fails the test.
        assertEquals(setOf("siteId", "pumpId", "reservationAmount", "pspSelector", "mobileDeviceId", "returnUrl", "cardToken"),
            order.keys().asSequence().toSet())
        assertEquals(listOf(42, 1, "t-1"), listOf(order.get("siteId"), order.get("pumpId"), order.get("cardToken")))
        // 750 goes out as a whole number with the preset's currency, not as the "750.00" shown on
        // screen.
        assertEquals("""{"amount":750,"currency":"SEK"}""", order.get("reservationAmount").toString())
    }

    @Test
    fun theFuelPurchasesHelpShowsTheFuelHelpAndRingsTheStationsNumber() {
        val picker = openPumpPicker()
        waitFor { picker.findViewById<RecyclerView>(R.id.pumps_list).childCount == 2 }
        val purchase = Robolectric.buildActivity(FuelPurchaseActivity::class.java, payForTheFreePump(picker)).setup().visible().get()
        val menu = purchase.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's menu is filled after the activity has started, so the test waits for the
        // help item before triggering it.
        waitFor { menu.findItem(R.id.payment_help) != null }
        menu.performIdentifierAction(R.id.payment_help, 0)

        // From the intents that purchase has started, this picks the one aimed at
        // PaymentHelpActivity.
        val help = Robolectric.buildActivity(PaymentHelpActivity::class.java, started(purchase) {
            it.component?.className == PaymentHelpActivity::class.java.name }).setup().get()
        assertEquals(listOf(R.string.payment_help_fuel_title, R.string.payment_help_fuel_text).map { help.getString(it) },
            listOf(R.id.payment_help_title, R.id.payment_help_text).map { help.findViewById<TextView>(it).text.toString() })
        help.findViewById<View>(R.id.payment_help_ring_station).performClick()
        // Ringing the station starts a dial intent carrying the station's number as a tel: URI,
        // and the test waits until it appears.
        waitFor { started(help) { it.action == Intent.ACTION_DIAL && it.dataString == "tel:+46 8 1042" } != null }
    }

    private fun openPumpPicker(): PumpPickerActivity {
        // openOnlyStationCard, from StationsMapFragmentTest, gives a root activity with the card
        // of the only station, Hamnen, open.
        val root = openOnlyStationCard()
        root.findViewById<View>(R.id.start_fuel_payment).performClick()
        idle()
        // The picker is built from the intent the station card started, and it is made visible so
        // that its lists lay out their rows.
        return Robolectric.buildActivity(PumpPickerActivity::class.java, shadowOf(root).nextStartedActivity).setup().visible().get()
    }

    /** Picks the free pump and pays: the purchase that the picker starts. */
    private fun payForTheFreePump(picker: PumpPickerActivity): Intent {
        val pumps = picker.findViewById<RecyclerView>(R.id.pumps_list)
        (0 until pumps.childCount).map { pumps.getChildAt(it) }.first { it.isEnabled }.performClick()
        val pay = picker.findViewById<View>(R.id.proceed_button)
        waitFor { pay.isEnabled }
        pay.performClick()
        idle()
        return shadowOf(picker).nextStartedActivity
    }

    private fun openPicker(methods: StatefulPaymentMethodView): List<PaymentMethodItemView> {
        // Clicking the chosen method opens PaymentPicker as a dialog, and its rows are read from
        // that dialog's content view.
        methods.chosenMethod.performClick()
        idle()
        return rowsOf((ShadowDialog.getLatestDialog() as PaymentPicker).findViewById<ViewGroup>(android.R.id.content)!!)
    }

    /**
     * Collects payment method rows depth-first in child order, without looking inside a row once
     * it is found.
     */
    private fun rowsOf(view: View): List<PaymentMethodItemView> = when (view) {
        is PaymentMethodItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rowsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // One station, id 42, is the only entry for region SE, so it is the card that
            // openOnlyStationCard opens.
            backEnd.put("api/v1/stations/SE", "[${station(42, "Hamnen", 57.70, 11.97, "[7, 81]")}]")
            backEnd.put("api/v1/stations/features/en", "[]")
            backEnd.put("api/v1/stations/features/groups/SE", "[]")
            // The feature flag and editableFuelPreset give the amount dialog its values: a default
            // of 500 and a range of 100 to 1000 SEK.
            backEnd.put("api/v1/config", """{"features": {"EDITABLE_FUEL_PRESET_AMOUNT": true}, "paymentServiceProviders": ["ADYEN",
                "MOBILE_PAY"], "editableFuelPreset": {"defaultAmount": 500, "currency": "SEK", "minAmount": 100, "maxAmount": 1000}}""")
            backEnd.put("api/v1/user-profile/payment-methods", """{"lastUsedPaymentProvider": "ADYEN",
                "cardTokens": {"activeTokens": [{"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "4242",
                "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
            // Pump 2 is busy and listed first, pump 1 is idle, and neither has nozzles.
            backEnd.put("api/v1/sites/42/pumps", """[{"pumpId": 2, "status": "BUSY", "nozzles": []},
                {"pumpId": 1, "status": "IDLE", "nozzles": []}]""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
