/*
 * Contract for checking loyalty membership, emitting one verification result or an error.
 */
package com.belvarix.pelnotro.feature.extra.signin.membership

import io.reactivex.Single

import loyalty.MembershipVerificationResult

interface LoyaltyMembershipVerificationRepository {
    fun verifyMembership(): Single<MembershipVerificationResult>
}
