/*
 * Shows either a remote page or inline HTML in a WebView, depending on which companion factory
 * built the launching Intent. onCreate applies an optional title resource, then loads the intent's
 * data URI with JavaScript and PageWebViewClient enabled, or else the HTML extra. The activity and
 * PageWebViewClient share hasError and the progress and error views: each page start clears the
 * flag and shows progress, a main-frame error sets the flag and shows the error pane, and each
 * finish hides progress and hides the error pane unless the flag is set. Back steps through the
 * WebView's history before it closes the activity.
 */
package com.belvarix.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.net.MalformedURLException
import com.dorronex.android.R.drawable as DrawableIds
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.id as ViewIds

/**
 * Activity to display a [WebView] to open a given URL or HTML text within the screen. Supports
 * showing an error screen if the given screen cannot load properly.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {

        /**
         * Create an intent to open a given [uri] in the [WebViewActivity] with the given
         * [title].
         */
        fun createUriIntent(
                context: Context,
                title: Int?,
                uri: Uri
        ): Intent {
            // The title is stored as a boxed Int; if it is null, onCreate reads 0 and leaves the
            // title view unchanged.
            return Intent(
                    context,
                    WebViewActivity::class.java
            ).apply {
                action = Intent.ACTION_VIEW
                putExtra(
                        Intent.EXTRA_TITLE,
                        title
                )
                // Setting the data URI sends onCreate into the URL-loading branch.
                data = uri
            }
        }

        /**
         * Create an intent to open a given [html] in the [WebViewActivity] with the given [title].
         */
        fun createHtmlIntent(
                context: Context,
                title: Int?,
                html: String
        ): Intent {
            return Intent(
                    context,
                    WebViewActivity::class.java
            ).apply {
                action = Intent.ACTION_VIEW
                putExtra(
                        Intent.EXTRA_TITLE,
                        title
                )
                // No data URI is set here, so onCreate falls through to the HTML branch.
                putExtra(
                        Intent.EXTRA_HTML_TEXT,
                        html
                )
            }
        }
    }

    /**
     * Each view is looked up on first access, and that access must come after setContentView in
     * onCreate.
     */
    private val errorPane: View by lazy { findViewById<View>(ViewIds.errorPane) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(ViewIds.progressBar) }
    private val retryButton: Button by lazy { findViewById<Button>(ViewIds.retryButton) }
    private val titleView: TextView by lazy { findViewById<TextView>(ViewIds.titleView) }
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(ViewIds.toolbar) }
    private val webView: WebView by lazy { findViewById<WebView>(ViewIds.webView) }

    /**
     * Set by onReceivedError, cleared by onPageStarted and read by onPageFinished to decide
     * whether the error pane stays visible.
     */
    private var hasError = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_web_view)

        toolbar.setNavigationIcon(DrawableIds.ic_back)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val intent = intent

        // A missing extra, a null title or any value of 0 or less keeps the layout's own title
        // text.
        if (intent.getIntExtra(
                        Intent.EXTRA_TITLE,
                        0
                ) > 0
        ) {
            // The value is used as a string resource ID, through the setText(Int) overload.
            titleView.setText(
                    intent.getIntExtra(
                            Intent.EXTRA_TITLE,
                            0
                    )
            )
        }

        // This is null for intents from createHtmlIntent, because they carry no data URI.
        val url = intent.dataString
        val html = intent.getStringExtra(Intent.EXTRA_HTML_TEXT)

        // In HTML mode url is null, so retry does nothing; in URL mode it reloads the original
        // URL, not the page reached by navigation.
        retryButton.setOnClickListener {
            if (url != null) {
                progressBar.visibility = View.VISIBLE
                webView.loadUrl(url)
            }
        }

        // When an intent has a data URI, it wins over any HTML extra, so only the URL is loaded.
        if (intent.data != null) {
            if (url != null) {
                try {
                    // JavaScript and PageWebViewClient are only set up on this path, so inline
                    // HTML gets no progress or error-pane updates.
                    webView.settings.javaScriptEnabled = true
                    webView.webViewClient = PageWebViewClient()
                    webView.loadUrl(url)
                } catch (e: MalformedURLException) {
                    finish()
                }
            }
        } else if (!html.isNullOrEmpty()) {
            webView.loadData(
                    html,
                    "text/html",
                    "UTF-8"
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // Back is consumed by returning true, so the default back handling does not also
                // run.
                KeyEvent.KEYCODE_BACK -> {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                    true
                }
                else -> {
                    super.onKeyDown(
                            keyCode,
                            event
                    )
                }
            }
        } else {
            super.onKeyDown(
                    keyCode,
                    event
            )
        }
    }

    internal inner class PageWebViewClient : WebViewClient() {

        override fun onPageFinished(
                view: WebView,
                url: String
        ) {
            super.onPageFinished(
                    view,
                    url
            )
            // Progress is hidden on every finish, including after a failed load.
            progressBar.visibility = View.GONE

            // After a main-frame error, the error pane stays visible until a later load finishes
            // without one.
            if (!hasError) {
                errorPane.visibility = View.INVISIBLE
            }
        }

        override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
        ) {
            super.onPageStarted(
                    view,
                    url,
                    favicon
            )

            // Clearing the flag on each start means a retry that loads successfully hides the
            // error pane when it finishes; the pane itself stays visible until then.
            hasError = false
            progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError
        ) {
            // Only a failed main page raises the error pane; failed sub-resources are ignored.
            if (request?.isForMainFrame == false) return
            hasError = true
            errorPane.visibility = View.VISIBLE
        }
    }
}
