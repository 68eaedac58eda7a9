package com.belvarix.webview

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebView
import android.widget.TextView
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun loadsTheGivenUrlUnderTheGivenTitle() {
        val activity = start()

        assertEquals(page, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(activity.getString(R.string.menu_item_licenses), activity.findViewById<TextView>(R.id.titleView).text.toString())
    }

    @Test
    fun aFailedLoadShowsTheErrorPaneAndRetryLoadsThePageAgain() {
        val activity = start()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)
        client.onReceivedError(webView, null, object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "unreachable"
        })
        client.onPageFinished(webView, page)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.errorPane).visibility)

        // Loading about:blank first changes lastLoadedUrl, so finding page there after the click
        // proves that retry loaded it again.
        webView.loadUrl("about:blank")
        activity.findViewById<View>(R.id.retryButton).performClick()
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        // A start and a finish with no error in between hide the pane again, as INVISIBLE rather
        // than GONE.
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.errorPane).visibility)
    }

    private fun start(): WebViewActivity {
        // R.string.menu_item_licenses is passed as the title, and the first test reads it back
        // from titleView.
        val intent = WebViewActivity.createUriIntent(RuntimeEnvironment.getApplication(), R.string.menu_item_licenses, Uri.parse(page))
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    companion object {
        private val server = MockWebServer()
        private lateinit var page: String

        @BeforeClass
        @JvmStatic
        fun serve() {
            server.enqueue(MockResponse().setBody("<html><body>Licenses</body></html>"))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            page = server.url("/licenses.html").toString()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }
}
