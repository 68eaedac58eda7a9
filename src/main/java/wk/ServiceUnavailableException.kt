package wk

/** The back end answered that the service is unavailable for now. */
class ServiceUnavailableException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
