package subscriptionmodel

/** The user's car-wash subscription as the plan screens see it: its program, payment card and status. */
data class UserSubscription(
    val program: String,
    val card: SubscriptionCard?,
    val status: String,
)
