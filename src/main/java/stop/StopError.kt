package stop

/** What the back end answered to a stop request: [data] is the page where the subscription is stopped. */
data class StopError(val data: String)
