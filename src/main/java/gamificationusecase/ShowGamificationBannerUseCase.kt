package gamificationusecase

import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import rg.LoginState
import rx.Observable
import javax.inject.Inject

/** Follows the login state on which the gamification content is shown: only to signed-in users. */
class ShowGamificationBannerUseCase @Inject constructor(private val memberContentAccess: MemberContentAccess) {

    fun execute(): Observable<LoginState> =
        memberContentAccess.observeAccessAvailable()
            .map { signedIn -> if (signedIn) LoginState.LoggedIn else LoginState.LoggedOut }
}
