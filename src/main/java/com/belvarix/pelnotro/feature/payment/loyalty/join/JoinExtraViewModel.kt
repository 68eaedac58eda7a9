/*
 * Decides from a membership check whether the join prompt should show, and passes launch requests
 * on to whoever observes them.
 */
package com.belvarix.pelnotro.feature.payment.loyalty.join

import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class JoinExtraViewModel(
        private val loyaltyMembershipVerificationRepository: LoyaltyMembershipVerificationRepository
) {

    /**
     * It starts at false, so the prompt stays hidden until a check reports that the user is not a
     * member; each new subscriber gets the latest value.
     */
    private val shouldShowPromptSubject = BehaviorSubject.createDefault(false)

    val shouldShowPrompt = shouldShowPromptSubject.distinctUntilChanged()


    /**
     * PublishSubject keeps no value, so a request made while nothing is subscribed is lost.
     */
    private val launchSubject = PublishSubject.create<Unit>()

    val launchRequests: Observable<Unit> = launchSubject


    private var verificationSubscription: Disposable? = null

    fun verifyMembership() {
        // Disposing the earlier check first means only the latest call can update the prompt.
        verificationSubscription?.dispose()
        verificationSubscription = loyaltyMembershipVerificationRepository.verifyMembership()
                .cache()
                .map { !it.isMember }
                .subscribe(this::onMembershipChecked, this::onVerificationError)
    }

    fun hidePrompt() {
        // Cancelling first stops a pending check from showing the prompt again after it was
        // hidden.
        cancelVerification()
        shouldShowPromptSubject.onNext(false)
    }

    fun requestLaunch() {
        launchSubject.onNext(Unit)
    }

    fun cancelVerification() = verificationSubscription?.dispose()

    private fun onMembershipChecked(isNotMember: Boolean) {
        shouldShowPromptSubject.onNext(isNotMember)
    }

    /**
     * On error, the flag keeps its last value.
     */
    private fun onVerificationError(e: Throwable) {
        //ignore
    }
}
