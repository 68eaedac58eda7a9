/*
 * Decides whether an error means the back end is down and, when the screen's context can host a
 * snackbar, shows the unavailable message through the injected connection helper. The check walks
 * the cause chain, so a PaymentServerException, or an HttpException with a code of 500 or above,
 * counts even when it is wrapped in other errors.
 */
package errorhandling

import android.content.Context
import com.belvarix.pelnotro.utils.InternetConnectionHelper
import paymenterrors.PaymentServerException
import retrofit2.HttpException

/**
 * Handles the errors every screen answers the same way: the back end being unavailable shows the
 * "service temporarily unavailable" snackbar on the screen. [handle] tells whether it took the error.
 */
class GlobalUIErrorHandler(
    private val context: Context,
    private val internetConnectionHelper: InternetConnectionHelper,
) {

    fun handle(throwable: Throwable): Boolean {
        // A context that cannot host the snackbar leaves every error to the caller, even a server
        // outage.
        val host = context as? InternetConnectionHelper.SnackbarHost ?: return false
        if (!isServerUnavailable(throwable)) {
            return false
        }
        internetConnectionHelper.showUnavailable(host)
        return true
    }

    /**
     * The recursion ends on a null cause or on a throwable that names itself as its own cause, so
     * a self-referencing error cannot loop.
     */
    private fun isServerUnavailable(throwable: Throwable?): Boolean = when (throwable) {
        null -> false
        is HttpException -> throwable.code() >= 500
        is PaymentServerException -> true
        else -> throwable.cause !== throwable && isServerUnavailable(throwable.cause)
    }
}
