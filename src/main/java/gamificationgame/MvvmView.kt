/*
 * Wraps the game screen's WebView: loading with JavaScript on, saving and restoring its history
 * through a Bundle, stepping back through its pages, and destroying it.
 */
package gamificationgame

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.dorronex.android.R

/** The views of the gamification game screen: the web view that runs the game. */
class MvvmView(root: View) {

    private val gameView = GameView(root.findViewById(R.id.game_web_view))

    fun gameView(): GameView = gameView

    fun destroy() {
        gameView.webView.destroy()
    }

    /** The game in a web view: it keeps its page history across a recreation and goes back through it first. */
    class GameView(val webView: WebView) {

        @SuppressLint("SetJavaScriptEnabled")
        fun loadGame(url: String) {
            // JavaScript is switched on before loadUrl, so the first page already runs with it.
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(url)
        }

        fun saveState(outState: Bundle) {
            webView.saveState(outState)
        }

        fun restoreState(savedInstanceState: Bundle?) {
            // The bundle is null on a first start, when there is no history to restore.
            if (savedInstanceState != null) webView.restoreState(savedInstanceState)
        }

        /** Goes back one page of the game; false when there is none to go back to. */
        fun handleBackPress(): Boolean {
            // Returning false lets the caller handle the back press itself.
            if (!webView.canGoBack()) return false
            webView.goBack()
            return true
        }
    }
}
