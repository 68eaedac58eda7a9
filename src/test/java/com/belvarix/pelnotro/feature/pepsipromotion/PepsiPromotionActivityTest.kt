/*
 * Starts the promotion activity and drives its WebView client with hand-built requests. It checks
 * the first load, which URLs are rewritten or let through, which loads carry the token header, and
 * that a URL carrying a code goes to an external viewer before the activity finishes.
 */
package com.belvarix.pelnotro.feature.pepsipromotion

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PepsiPromotionActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun loadsThePromotionWithTheTokenAddsTheStateAndHandsTheCodeToTheBrowser() {
        val activity = Robolectric.buildActivity(PepsiPromotionActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(webView)
        // The first load targets the service path and carries the token header.
        assertTrue(shadow.lastLoadedUrl.endsWith("api/v1/unres/otlink"))
        assertEquals(mapOf("token" to ""), shadow.lastAdditionalHttpHeaders)

        // A promo URL without a state parameter is intercepted and reloaded with state=pepsi
        // appended.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, request("https://promo.example/start")))
        assertEquals("https://promo.example/start?state=pepsi", shadow.lastLoadedUrl)
        // The token goes to the service's own host only.
        assertEquals(emptyMap<String, String>(), shadow.lastAdditionalHttpHeaders)
        // A URL under the service path gets the token header again on reload.
        shadow.webViewClient.shouldOverrideUrlLoading(webView, request("https://service.example/api/v1/unres/otlink/next"))
        assertEquals(mapOf("token" to ""), shadow.lastAdditionalHttpHeaders)
        // With state present and no code, the client returns false so the WebView loads the URL
        // itself, and the activity stays open.
        assertFalse(shadow.webViewClient.shouldOverrideUrlLoading(webView, request("https://promo.example/start?state=pepsi")))
        assertFalse(activity.isFinishing)

        // A URL with both state and code is intercepted and passed unchanged in an ACTION_VIEW
        // intent, after which the activity is finishing.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, request("https://promo.example/done?state=pepsi&code=42")))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://promo.example/done?state=pepsi&code=42", browser.dataString)
        assertTrue(activity.isFinishing)
    }

    /**
     * Only the URL varies between requests. Every stub reports a main-frame GET redirect with no
     * gesture and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
