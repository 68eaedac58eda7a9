/*
 * Robolectric tests that open the club tab of RootActivity against a local back end and check the
 * dashboard the club fragment builds from the JSON each test puts at the dashboard path.
 * openClubAsMember needs that answer to be put first. It adds the membership and profile answers,
 * marks the auth client signed in, starts the activity on the club tab and polls until the
 * dashboard list has rows. Rows are then clicked through clickRow, which hands back the intent the
 * click started. One back end serves the whole class, and releaseProcessState runs after every
 * test.
 */
package com.belvarix.pelnotro.feature.extra.extraclub

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.extra.aboutaward.AboutAwardActivity
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import com.belvarix.pelnotro.feature.extra.barcode.BarcodeActivity
import com.belvarix.pelnotro.feature.extra.components.imageviewer.ImageViewerActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import extraclubview.ExtraClubView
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
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ExtraClubFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    private lateinit var activity: RootActivity

    /**
     * Runs every task already queued on the main looper without moving the clock forward, so
     * delayed work still waits.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The root content fragment must exist, or the !! throws. The inner container may still be
     * empty, which gives null, while the tab is switching.
     */
    private fun clubScreen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.rootContent)!!
        .childFragmentManager.findFragmentById(R.id.extra_main_container)

    /** Opens the club tab as a signed-in member with a linked card, and waits for the rows of the dashboard. */
    private fun openClubAsMember(): ExtraClubView {
        // A confirmed membership plus one linked card lets the tab go on to the dashboard. With no
        // cards the tab shows the add-card screen instead, as LoyaltyCardsActivityTest shows.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": true}""")
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": [{"cardType": "VISA",
            "maskedCardNumber": "**** 1234", "encryptedCardNumber": "enc-1234"}]}""")
        (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient.let { it as StandInAuthClient }
            .setSignedIn(true)
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        // The back end answers off the main thread, so results arrive in real time. The loop tries
        // up to 50 times at 100 ms, about five seconds, and returns as soon as the fragment's view
        // is an ExtraClubView with at least one row.
        repeat(50) {
            idle()
            val view = (clubScreen() as? ExtraClubFragment)?.view as? ExtraClubView
            if (view != null && view.childCount > 0) return view
            Thread.sleep(100)
        }
        // If the club fragment never appeared, these casts throw and the test fails here rather
        // than carrying on with an empty list.
        return (clubScreen() as ExtraClubFragment).view as ExtraClubView
    }

    /**
     * Clicks the first direct child of the list whose row title equals title; first throws if no
     * row matches. nextStartedActivity takes the most recently started intent off the shadow and
     * is null if the click started nothing.
     */
    private fun clickRow(list: ExtraClubView, title: String): Intent {
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.extra_club_row_title).text.toString() == title }
            .performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun memberSeesPointsTierAndOffersOfTheDashboardAndOpensThem() {
        // The sections carry sortOrder 1 to 5, and tiers has none. totalQuantity 1250 is expected
        // to show as "1250 points", and current 2 of target 5 as "2 of 5".
        backEnd.put("api/v1/res/memberdatafull", """{
            "points": {"title": "Your points", "sortOrder": 1, "totalQuantity": 1250, "values": []},
            "barcodes": {"title": "Club card", "sortOrder": 2, "values": [{"cardNo": "7001 2345",
                "barCodeImage": "$PNG", "imageType": "png", "height": 1, "width": 1, "barCode": "70012345"}]},
            "awards": {"title": "Awards", "sortOrder": 3, "values": [{"title": "Free coffee", "text": "500 points"}]},
            "rolling_models": {"title": "Benefits", "sortOrder": 4, "values": [{"title": "Wash card", "target": 5, "current": 2}]},
            "vouchers": {"title": "Offers", "sortOrder": 5, "values": [{"imagePath": "http://127.0.0.1/v.png",
                "linkPath": "http://127.0.0.1/v", "expirationDates": ["2027-01-31T00:00:00Z"]}]},
            "tiers": {"levels_title": "Club levels",
                "profile": {"currentLevel": 2, "currentLitres": 640.0, "parachute": false, "messages": []},
                "levels": [{"level": 1, "title": "Bronze"}, {"level": 2, "title": "Silver"}]}}""")

        val list = openClubAsMember()

        val shown = textsOf(list)
        // Passing every shown text as the assertion message prints the whole screen when a label
        // is missing.
        assertTrue(shown.toString(), shown.containsAll(listOf("Your points", "1250 points", "Club levels", "Silver",
            "Club card", "7001 2345", "Awards", "Free coffee", "500 points", "Benefits", "Wash card", "2 of 5", "Offers")))
        // The expiry date is only checked for the "Valid until" prefix and its year, so the test
        // does not depend on the date format.
        assertTrue(shown.toString(), shown.any { it.startsWith("Valid until") && it.contains("2027") })
        assertEquals(AboutAwardActivity::class.java.name, clickRow(list, "Free coffee").component!!.className)
        assertEquals(AboutBenefitActivity::class.java.name, clickRow(list, "Wash card").component!!.className)
        // The voucher row has no title of its own in this data, so it is found by its "Valid
        // until" text.
        val offer = clickRow(list, shown.first { it.startsWith("Valid until") })
        assertEquals(ImageViewerActivity::class.java.name, offer.component!!.className)
        // Position 0 is the only voucher in the list; -1 is the default if the extra is missing.
        assertEquals(0, offer.getIntExtra("position", -1))
        val card = clickRow(list, "7001 2345")
        // The barcode row passes the server's barCodeImage on unchanged as the base64 extra.
        assertEquals(PNG, card.getStringExtra(BarcodeActivity.BARCODE_BASE64))

        // Moving the clock one second runs delayed main-thread work, after which the toolbar's
        // barcode item is expected to be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val barcodeItem = activity.findViewById<Toolbar>(R.id.rootToolbar).menu.findItem(R.id.extra_dashboard_barcode)
        assertTrue(barcodeItem.isVisible)
        // clickMenuItem returns true only if the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.extra_dashboard_barcode))
        val barcode = shadowOf(activity).nextStartedActivity
        assertEquals(BarcodeActivity::class.java.name, barcode.component!!.className)
        assertEquals(PNG, barcode.getStringExtra(BarcodeActivity.BARCODE_BASE64))
    }

    @Test
    fun sectionsFollowTheServersOrderAndTheBarcodeActionNeedsABarcode() {
        // The server puts vouchers (sortOrder 1) before points (sortOrder 2), against the order
        // the keys appear in the JSON.
        backEnd.put("api/v1/res/memberdatafull", """{
            "points": {"title": "Your points", "sortOrder": 2, "totalQuantity": 40, "values": []},
            "vouchers": {"title": "Offers", "sortOrder": 1, "values": [{"imagePath": "http://127.0.0.1/v.png",
                "linkPath": "http://127.0.0.1/v", "expirationDates": ["2027-01-31T00:00:00Z"]}]}}""")

        val list = openClubAsMember()

        // Child 0 is the Offers header and child 1 its voucher row, so the points header is at
        // child 2. Filtering out empty strings ignores blank TextViews in a header.
        assertEquals(listOf("Offers"), textsOf(list.getChildAt(0)).filter { it.isNotEmpty() })
        assertEquals(listOf("Your points"), textsOf(list.getChildAt(2)).filter { it.isNotEmpty() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val barcodeItem = activity.findViewById<Toolbar>(R.id.rootToolbar).menu.findItem(R.id.extra_dashboard_barcode)
        // This dashboard has no barcodes section, so the toolbar's barcode action stays hidden.
        assertEquals(false, barcodeItem.isVisible)
    }

    @Test
    fun aDashboardTheBackEndFailsToGiveShowsTheServiceUnavailableMessage() {
        // An empty JSON array where an object is expected makes the dashboard answer unreadable.
        backEnd.put("api/v1/res/memberdatafull", "[]")

        openClubAsMember()

        val message = activity.getString(R.string.service_temporarily_unavailable)
        // The message may show outside the list and after later looper turns, so the whole window
        // is searched up to 20 times at 100 ms.
        repeat(20) { if (message !in textsOf(activity.window.decorView)) { idle(); Thread.sleep(100) } }
        assertEquals(true, message in textsOf(activity.window.decorView))
    }

    companion object {
        /**
         * The same base64 image serves as the server's barcode and as the extra expected on both
         * barcode intents.
         */
        private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        /**
         * One server is shared by all tests in the class; startBackEnd starts it and stopBackEnd
         * shuts it down after the last test.
         */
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
