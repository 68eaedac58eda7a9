/*
 * Combines the offered game, the stored dismissal and the login state into LiveData for the
 * banner. All subscriptions start in init and end in onCleared. The values are posted because the
 * offered game arrives on a background thread.
 */
package gamificationbanner

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.squareup.picasso.Picasso
import gamificationstate.GamificationUserStateProvider
import gamificationusecase.ShowGamificationBannerUseCase
import logging.Logger
import rg.LoginState
import rx.Observable
import rx.subscriptions.CompositeSubscription

/**
 * The gamification banner of the stations map: shown while the back end offers a game and until the
 * user dismisses it, with the game's picture; a tap opens the game for a signed-in user and the settings otherwise.
 */
class GamificationBannerViewModel(
    showGamificationBannerUseCase: ShowGamificationBannerUseCase,
    private val gamificationUserStateProvider: GamificationUserStateProvider
) : ViewModel() {

    enum class Destination { GAME, SETTINGS }

    private val subscriptions = CompositeSubscription()
    private val bannerVisible = MutableLiveData<Boolean>()
    private val bannerImage = MutableLiveData<Bitmap>()
    /**
     * Stays LoggedOut until execute first emits, so a tap before that leads to the settings.
     */
    private var loginState: LoginState = LoginState.LoggedOut

    init {
        // One answer of the back end gives both whether the banner shows and its picture.
        val offeredGame = showGamificationBannerUseCase.offeredGame().cache()
        // The visibility flag needs both sources. defaultIfEmpty emits false only once the request
        // ends with no game, while the dismissal subject gives its stored value at once. For
        // example, offered true and dismissed false show the banner; a later dismissal emits true
        // and hides it. Picasso's get loads the picture synchronously on the thread the offered
        // game arrives on; a failure is only logged, and no picture is set.
        subscriptions.addAll(
            showGamificationBannerUseCase.execute().subscribe { loginState = it },
            Observable.combineLatest(
                offeredGame.map { true }.defaultIfEmpty(false),
                gamificationUserStateProvider.observeBannerDismissed()
            ) { offered, dismissed -> offered && !dismissed }
                .subscribe { bannerVisible.postValue(it) },
            offeredGame.map { Picasso.get().load(it.imageUrl).get() }
                .subscribe({ bannerImage.postValue(it) }, { error -> Logger.e(error, "Banner image not loaded") })
        )
    }

    fun bannerVisible(): LiveData<Boolean> = bannerVisible

    /** The offered game's picture, loaded with the app's image loader. */
    fun bannerImage(): LiveData<Bitmap> = bannerImage

    /** Where a tap on the banner leads, by the current login state. */
    fun onBannerClicked(): Observable<Destination> =
        Observable.just(if (loginState == LoginState.LoggedIn) Destination.GAME else Destination.SETTINGS)

    fun onDismissClicked() {
        gamificationUserStateProvider.dismissBanner()
    }

    override fun onCleared() {
        subscriptions.clear()
    }

    class Factory(
        private val showGamificationBannerUseCase: ShowGamificationBannerUseCase,
        private val gamificationUserStateProvider: GamificationUserStateProvider
    ) : ViewModelProvider.Factory {

        /**
         * The factory ignores modelClass and always builds this view model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GamificationBannerViewModel(showGamificationBannerUseCase, gamificationUserStateProvider) as T
    }
}
