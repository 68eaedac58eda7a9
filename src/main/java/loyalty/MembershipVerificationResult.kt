package loyalty

/** Whether the signed-in user is a member of the loyalty club. */
data class MembershipVerificationResult(val isMember: Boolean)
