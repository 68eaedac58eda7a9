package autherror

/** Thrown by the account service client when a call failed for a passing reason, so it may be tried again. */
class RetryableAuthException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
