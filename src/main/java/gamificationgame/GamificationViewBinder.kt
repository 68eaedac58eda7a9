/*
 * Pushes the game address into the web view once it is known, and forwards the screen's pause and
 * resume to the WebView.
 */
package gamificationgame

import androidx.lifecycle.LifecycleOwner

/** Binds the game screen to its view model: the game is loaded once its address is known; it pauses with the screen. */
class GamificationViewBinder(private val viewModel: GamificationViewModel, private val view: MvvmView) {

    fun bind(owner: LifecycleOwner) {
        viewModel.gameUrl().observe(owner) { url -> view.gameView().loadGame(url) }
    }

    fun pause() {
        view.gameView().webView.onPause()
    }

    fun resume() {
        view.gameView().webView.onResume()
    }
}
