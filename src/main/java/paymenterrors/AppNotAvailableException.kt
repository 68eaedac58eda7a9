package paymenterrors

import android.content.Intent

/**
 * The payment app is not installed or cannot be used; intent, when given, leads to its download.
 */
class AppNotAvailableException(val app: String? = null, val intent: Intent? = null) : Exception()
