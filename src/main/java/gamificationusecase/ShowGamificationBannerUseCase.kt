/*
 * Turns member access into login states and the gamification config into an optional offered game,
 * bridging between RxJava 1 and 2. offeredGame turns every error, including the one for a country
 * with no game, into an empty stream, and runs the request on the io scheduler.
 */
package gamificationusecase

import com.belvarix.feature.gamification.base.remote.api.Gamification
import com.belvarix.feature.gamification.base.remote.api.GamificationApi
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.managers.AppManager
import gameurl.GameUrlProvider
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import rg.LoginState
import rx.Observable
import rxinterop.toV1Observable
import javax.inject.Inject

/**
 * Follows what the gamification content is shown on: the login state (the games are only for
 * signed-in users) and whether the back end offers a game for the user's country.
 */
class ShowGamificationBannerUseCase @Inject constructor(
    private val memberContentAccess: MemberContentAccess,
    retrofit: Retrofit,
    appManager: AppManager
) {

    /**
     * Built here from the injected Retrofit instead of being injected itself.
     */
    private val gameUrlProvider = GameUrlProvider(retrofit.create(GamificationApi::class.java), appManager)

    /**
     * Passes on every access change, so signing in or out while subscribed updates the login
     * state.
     */
    fun execute(): Observable<LoginState> =
        memberContentAccess.observeAccessAvailable()
            .map { signedIn -> if (signedIn) LoginState.LoggedIn else LoginState.LoggedOut }

    /** The game the back end offers for the current country; none when it offers none or can't be reached. */
    fun offeredGame(): Observable<Gamification> =
        gameUrlProvider.gamification().toObservable().onErrorResumeNext(io.reactivex.Observable.empty())
            .subscribeOn(Schedulers.io()).toV1Observable()
}
