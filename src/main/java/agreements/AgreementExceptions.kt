package agreements

import com.belvarix.pelnotro.models.AddableAgreement

/**
 * The back end declined the request and sent the agreement with what is still to be confirmed.
 */
class ServerErrorException(val error: AddableAgreement) : Exception()

/**
 * The request could not reach the back end.
 */
class OfflineException(cause: Throwable) : Exception(cause)

/**
 * The member's session has ended; the request was refused as unauthorised.
 */
class ExpiredSessionException(cause: Throwable) : Exception(cause)
