/*
 * Shows a promotion page in a WebView, first loading the service endpoint with the stored access
 * token sent as an extra request header. Each navigation is checked: a URL with a code query
 * parameter goes to ChromeTabLauncher and the screen closes, a URL without state is reloaded with
 * state=pepsi added, and any other URL loads normally. The progress bar is hidden when the code
 * arrives or a load fails. Injection in onCreate must run before any token is read.
 */
package com.belvarix.pelnotro.feature.pepsipromotion

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import cb.TokenStorage
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import javax.inject.Inject
import browser.ChromeTabLauncher

class PepsiPromotionActivity : BaseActivity() {

    @Inject
    lateinit var tokenStorage: TokenStorage

    /**
     * Builds the fixed endpoint URL. Its host also decides which later navigations get the token
     * header.
     */
    private fun buildPromotionUrl(): String {
        return Uri.parse("https://service.example/")
            .buildUpon()
            .appendEncodedPath("api/v1/unres/otlink")
            .build()
            .toString()
    }

    /**
     * The map is passed to loadUrl as extra HTTP headers, so the token travels as a header named
     * token, not as a query parameter.
     */
    private fun buildTokenParams(): Map<String, String> {
        val accessToken = tokenStorage.getAccessToken()
        val token = accessToken?.getToken()
        // If there is no access token object or no token, the value falls back to an empty string,
        // so the header is still sent.
        return mapOf("token" to (token ?: ""))
    }

    private lateinit var loadingView: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads tokenStorage, which is set only by this injection.
        injector.injectPepsiPromotionActivity(this)
        setContentView(R.layout.activity_pepsi_promotion)
        loadingView = findViewById(R.id.loading)
        // If the layout has no webView, the lookup gives null and nothing is loaded.
        val webView: WebView? = findViewById(R.id.webView)
        if (webView != null) {
            val settings = webView.settings
            settings.setJavaScriptEnabled(true)

            webView.setWebViewClient(object : WebViewClient() {
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // This fires for any failing resource, not only the main page, and each one
                    // hides the progress bar.
                    loadingView.setVisibility(View.GONE)
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    loadingView.setVisibility(View.GONE)
                }

                // Returning true cancels the WebView's own navigation. Returning false lets it
                // proceed.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    var shouldOverride = false
                    if (request.url.queryParameterNames.contains("code")) {
                        // The redirect carrying the code is handed over and the screen closes
                        loadingView.setVisibility(View.GONE)
                        ChromeTabLauncher(view.context, colorRes = R.color.app_bar_background)
                            .open(request.url)
                        finish()
                        shouldOverride = true
                    } else if (!request.url.queryParameterNames.contains("state")) {
                        // Reload with the state parameter, and the token header on the service's own host only
                        view.loadUrl(
                            request.url.buildUpon()
                                .appendQueryParameter("state", "pepsi")
                                .build()
                                .toString(),
                            if (request.url.host == Uri.parse(buildPromotionUrl()).host) buildTokenParams() else emptyMap()
                        )
                        shouldOverride = true
                    }
                    return shouldOverride
                }
            })
            // The first load is the promotion endpoint, sent with the token header.
            webView.loadUrl(buildPromotionUrl(), buildTokenParams())
        }
    }
}
