/*
 * Answers from the cached result when one is held; otherwise it maps the service's answer and
 * stores it on success.
 */
package loyalty

import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import io.reactivex.Single

/**
 * Asks the back end once whether the user is a loyalty member and keeps the answer until [clear]
 * (on sign-out). A failed check is not kept.
 */
class CachedLoyaltyMembershipVerificationRepository(
    private val userService: UserService
) : LoyaltyMembershipVerificationRepository {

    @Volatile
    private var cached: MembershipVerificationResult? = null

    /**
     * The cache is read when this method is called, not when the Single is subscribed. Two calls
     * made before the first answer arrives both reach the service.
     */
    override fun verifyMembership(): Single<MembershipVerificationResult> =
        cached?.let { Single.just(it) }
            ?: userService.verifyMembership()
                .map { MembershipVerificationResult(it.hasMembership) }
                .doOnSuccess { cached = it }

    fun clear() {
        cached = null
    }
}
