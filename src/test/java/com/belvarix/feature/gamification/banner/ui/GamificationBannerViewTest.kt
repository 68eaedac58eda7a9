/*
 * Runs the gamification banner on the stations map against a local back end. The companion serves
 * a config that offers a game only for region SE, with a 3 by 2 PNG as its picture and empty
 * station lists. Each test starts RootActivity through startMap with a chosen region. The first
 * test follows a tap on the banner picture into GamificationGameActivity and its WebView. The
 * second reads GamificationBannerViewModel's bannerVisible through bannerModelOf for the cases
 * where the banner stays hidden.
 */
package com.belvarix.feature.gamification.banner.ui

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.feature.gamification.game.ui.GamificationGameActivity
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.fragments.StationsMapFragment
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import common.PreferencesStore
import gamificationbanner.GamificationBannerViewModel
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GamificationBannerViewTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun bannerShowsTheOfferedGameWithItsPictureAndATapOpensItsPage() {
        (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient.let { it as StandInAuthClient }.setSignedIn(true)
        val root = startMap("SE")
        val banner = root.findViewById<View>(R.id.gamification_banner)
        waitFor { banner.visibility == View.VISIBLE }
        val picture = banner.findViewById<ImageView>(R.id.banner_background)
        // Width 3 is the width of the BufferedImage served as banner.png, so this waits until that
        // served picture has been decoded into the ImageView.
        waitFor { (picture.drawable as? BitmapDrawable)?.bitmap?.width == 3 }

        // The click handler only runs once the main looper is idled, so the started intent is read
        // after that.
        picture.performClick()
        idle()
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(GamificationGameActivity::class.java.name, intent.component!!.className)
        // The game activity is built from the intent the banner started, so whatever the banner
        // put on that intent reaches the game screen.
        val game = Robolectric.buildActivity(GamificationGameActivity::class.java, intent).setup().get()
        val webView = game.findViewById<WebView>(R.id.game_web_view)
        waitFor { shadowOf(webView).lastLoadedUrl == gameUrl }
    }

    @Test
    fun bannerStaysHiddenWhereNoGameIsOfferedAndOnceDismissed() {
        // Region NO has no entry in the served config, so the view model settles on false; waiting
        // for a non-null value tells that answer apart from the state before loading.
        assertEquals(false, bannerModelOf(startMap("NO")).let { model -> waitFor { model.bannerVisible().value != null }; model.bannerVisible().value })

        val root = startMap("SE")
        val banner = root.findViewById<View>(R.id.gamification_banner)
        waitFor { banner.visibility == View.VISIBLE }
        banner.findViewById<View>(R.id.dismiss_icon).performClick()
        waitFor { banner.visibility == View.GONE }
        // A new map activity for SE still reports false, so the dismissal outlives the activity it
        // was made in.
        assertEquals(false, bannerModelOf(startMap("SE")).let { model -> waitFor { model.bannerVisible().value != null }; model.bannerVisible().value })
    }

    private fun startMap(country: String): RootActivity {
        // The region is written before the activity is built, so it is already set when setup
        // runs.
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set(country)
        return Robolectric.buildActivity(RootActivity::class.java).setup().get()
    }

    private fun bannerModelOf(root: RootActivity): GamificationBannerViewModel {
        val map = root.supportFragmentManager.findFragmentById(R.id.rootContent) as StationsMapFragment
        // With the map fragment as owner, ViewModelProvider returns the instance already tied to
        // that fragment, so the test reads the same state the banner observes.
        return ViewModelProvider(map).get(GamificationBannerViewModel::class.java)
    }

    companion object {
        private val backEnd = BackEndStandIn()
        private lateinit var gameUrl: String

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // The property is used as the back end's base URL, so it must end in a slash for the
            // path to join onto it.
            gameUrl = System.getProperty("priretia.api.url") + "game/index.html"
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
            backEnd.putFile("game/banner.png", png.toByteArray())
            // substringBefore("index") trims gameUrl to its game/ folder, so the image URL ends in
            // game/banner.png, the path that putFile served above.
            backEnd.put("api/v1/gamification/config", """{"gamifications": {"SE": {"imageUrl": "${gameUrl.substringBefore("index")}banner.png", "gameUrl": "$gameUrl", "walletUrl": ""}}}""")
            backEnd.put("api/v1/stations/SE", "[]")
            backEnd.put("api/v1/stations/NO", "[]")
            backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": []}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
