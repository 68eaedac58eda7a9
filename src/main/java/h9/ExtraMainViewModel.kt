/*
 * Decides which screen the club tab shows and publishes it as a stream of states. refresh is the
 * single entry point. It reads the sign-in status and emits Loading. It then runs the membership
 * check, and for members the card lookup, on an io thread, and ends in one final state. Sign-in
 * changes call refresh as well. clear ends both subscriptions when the tab goes away.
 */
package h9

import authentication.UserAuthentication
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.successBody
import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import l9.NoCardsSkippedStorage
import rxinterop.toV2Observable

/**
 * Which screen the club tab shows: sign-in when signed out; else, while the membership is checked,
 * a loading screen, then the failure screen, the join banner, the no-cards screen or the club.
 */
class ExtraMainViewModel(
    private val userAuthentication: UserAuthentication,
    private val membershipVerification: LoyaltyMembershipVerificationRepository,
    private val extraService: ExtraService,
    private val noCardsSkippedStorage: NoCardsSkippedStorage
) {

    sealed class State {
        object SignedOut : State()
        object Loading : State()
        /** The membership or the member's cards could not be read; [error] is what failed. */
        data class MembershipFailure(val error: Throwable) : State()
        object NotMember : State()
        object NoCards : State()
        object Member : State()
    }

    /**
     * Holds the latest screen, so a new subscriber to states gets it at once. It has no value
     * until the first refresh.
     */
    private val state = BehaviorSubject.create<State>()

    /**
     * The check that is running. A new refresh disposes it, so an older check's result is not
     * emitted after a newer refresh.
     */
    private var request: Disposable? = null

    /** Signing in or out on the tab (or elsewhere) shows the matching screen at once. */
    private val signedInChanges: Disposable = userAuthentication.signedInChanges()
        .skip(1)
        .subscribe { refresh() }

    /**
     * distinctUntilChanged drops repeats. The object states compare by identity, so two Loading in
     * a row are shown once.
     */
    fun states(): Observable<State> = state.distinctUntilChanged()

    /** Checks again whether the user is signed in, a member and has cards. */
    fun refresh() {
        request?.dispose()
        if (!userAuthentication.isSignedIn()) {
            state.onNext(State.SignedOut)
            return
        }
        // Emitted before the check starts, so the screen shows loading while it runs. An error
        // from either the membership call or the card lookup ends in MembershipFailure.
        state.onNext(State.Loading)
        request = membershipVerification.verifyMembership()
            .flatMap { result -> if (result.isMember) memberState() else Single.just<State>(State.NotMember) }
            .subscribeOn(Schedulers.io())
            .subscribe({ state.onNext(it) }, { state.onNext(State.MembershipFailure(it)) })
    }

    /**
     * Members whose card step is marked skipped go straight to Member. Otherwise the first user
     * data response decides, and an error here reaches refresh's error handler as
     * MembershipFailure.
     */
    private fun memberState(): Single<State> =
        if (noCardsSkippedStorage.isSkipped()) Single.just(State.Member)
        else extraService.getUserData().toV2Observable().firstOrError()
            .map { response ->
                val user = response.successBody()
                // A null card list and an empty one both give NoCards.
                if (user.paymentCards.isNullOrEmpty()) State.NoCards else State.Member
            }

    fun clear() {
        request?.dispose()
        signedInChanges.dispose()
    }
}
