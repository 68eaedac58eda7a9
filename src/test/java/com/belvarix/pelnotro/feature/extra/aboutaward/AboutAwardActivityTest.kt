/*
 * One test opens the award, benefit and image viewer screens from intents built by their own
 * createIntent helpers, then checks what each shows. Expected texts containing formatting come
 * from the app's string resources, filled with the same values, so the checks follow the resource
 * wording.
 */
package com.belvarix.pelnotro.feature.extra.aboutaward

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import com.belvarix.pelnotro.feature.extra.components.imageviewer.ImageViewerActivity
import com.belvarix.pelnotro.models.Award
import com.belvarix.pelnotro.models.Benefit
import com.belvarix.pelnotro.models.ExpirableOffer
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AboutAwardActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun awardBenefitAndOfferImagesAreShown() {
        val app = RuntimeEnvironment.getApplication()
        val award = Award(7, "50 points", "Car wash award", "One free wash", null, "Not with other offers", listOf("2026-12-31"))
        val awardScreen = Robolectric.buildActivity(AboutAwardActivity::class.java, AboutAwardActivity.createIntent(app, award))
            .setup().get()
        val shown = textsOf(awardScreen.window.decorView)
        // The expiry line is the about_award_expires format filled with the award's single date.
        assertTrue(shown.toString(), shown.containsAll(listOf("Car wash award", "50 points", "One free wash",
            app.getString(R.string.about_award_expires, "2026-12-31"), "Not with other offers")))

        val benefit = Benefit(3, 10, 4, "Coffee card", "Every tenth coffee is free", null, "Gold members get two")
        val benefitScreen = Robolectric.buildActivity(AboutBenefitActivity::class.java,
            AboutBenefitActivity.createBenefitIntent(app, benefit)).setup().get()
        assertTrue(textsOf(benefitScreen.window.decorView).containsAll(listOf("Coffee card",
            app.getString(R.string.about_benefit_progress, 4, 10), "Every tenth coffee is free", "Gold members get two")))

        // Three offers with loopback image URLs; only the pager's page count and position are
        // checked, not loaded images.
        val offers = listOf("a", "b", "c").map { ExpirableOffer("http://127.0.0.1/$it.png", null, null, it) }
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java,
            ImageViewerActivity.createIntent(app, offers, 1)).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.galleryViewPager)
        // Three offers give three pages, and the index 1 passed to createIntent becomes the
        // current page.
        assertEquals(3 to 1, pager.adapter!!.count to pager.currentItem)
    }
}
