package messaging

/** Which push message and which of its deliveries an opened notification belongs to. */
data class MessageIdentity(val messageId: String, val deliveryId: String)
