/*
 * Requests the game address as soon as the view model is built and keeps it in LiveData for the
 * screen to observe.
 */
package gamificationgame

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.FacebookAnalyticsLogger
import gameurl.GameUrlProvider
import io.reactivex.disposables.Disposable
import logging.Logger

/** The gamification game screen: loads the game's address once and reports the opened game to marketing. */
class GamificationViewModel(
    gameUrlProvider: GameUrlProvider,
    private val facebookAnalyticsLogger: FacebookAnalyticsLogger
) : ViewModel() {

    private val gameUrl = MutableLiveData<String>()

    /**
     * On failure the error is only logged and gameUrl never gets a value, so no game loads.
     */
    private val subscription: Disposable = gameUrlProvider.gameUrl()
        .subscribe({ url ->
            gameUrl.postValue(url)
            // The event is logged only after the address has arrived, so a failed load is not
            // counted as an opened game.
            facebookAnalyticsLogger.logEvent("gamification_game_opened", Bundle())
        }, { error -> Logger.e(error, "Game address not loaded") })

    fun gameUrl(): LiveData<String> = gameUrl

    override fun onCleared() {
        // Disposing keeps a reply that arrives after clearing from being posted or logged.
        subscription.dispose()
    }

    class Factory(
        private val gameUrlProvider: GameUrlProvider,
        private val facebookAnalyticsLogger: FacebookAnalyticsLogger
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GamificationViewModel(gameUrlProvider, facebookAnalyticsLogger) as T
    }
}
